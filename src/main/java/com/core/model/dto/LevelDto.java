/*
 * Builds a fixed table of 250 level records and keeps it in one static IntMap keyed by level
 * number. Each record pairs a plant name with a price, an experience amount and a two-number order
 * pair. initLevelDto fills the table through the factory of, one record per key. The static map is
 * null until initLevelDto runs, so it must be called before anything reads levels. Nothing here
 * removes or edits records after creation, though their public fields stay writable.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

/**
 * Plain record with public fields and no constructor logic. of sets all five fields in one step. A
 * bare new LevelDto() leaves level, price and exp at 0 and namePlant and amountOrder null.
 */
public class LevelDto {
    /**
     * Level number. In every row of the table it matches the map key the record is stored under,
     * so a record fetched from levels can report its level without the key.
     */
    public int level;
    /**
     * Plant identifier string. Most values in the table are lowercase words joined by underscores,
     * such as purple_onion.
     */
    public String namePlant;
    /**
     * Price for the level. Across the table it equals 25 times the level, so level 1 costs 25,
     * level 40 costs 1000 and level 250 costs 6250.
     */
    public int price;
    /**
     * Experience value. From level 10 to 250, each row holds price times (level / 10 + 1) with
     * integer division: level 37 gives 925 × (3 + 1) = 3700, and level 250 gives 6250 × 26 =
     * 162500. Below level 10 the rows mostly equal the price, except 35 at level 1 and 90 at level
     * 4. The largest value, 162500, is well inside int range.
     */
    public int exp;
    /**
     * Two-element array with the smaller value first in every row, for example 5 and 9 at level 1
     * and 125 and 188 at level 250. of stores the passed array itself, so changing its elements
     * changes the record held in levels.
     */
    public int[] amountOrder;
    /**
     * Shared lookup from level number to record. It stays null until initLevelDto assigns it. Each
     * call to initLevelDto replaces it with a new map of new records, so references taken from the
     * old map keep pointing at the earlier objects.
     */
    public static IntMap<LevelDto> levels;

    /**
     * Each line builds a record with of, passing arguments in the order level, plant name, price,
     * experience, order pair, and stores it with put. The key given to put and the first argument
     * of of are the same number on every line, so an edited or added row must keep both in step.
     * The keys run from 1 to 250 with no gaps. IntMap.get on a key outside that range, such as 0
     * or 251, returns null, so callers need their own bound or null check.
     */
    public static void initLevelDto() {
        // A fresh map is created before any put, so a second call leaves no stale entries. It also
        // means code still holding the old map sees none of the new records.
        levels = new IntMap<>();
        // Level 1 gives experience 35 against a price of 25, so the price-based experience formula
        // that holds from level 10 onward does not describe this row.
        levels.put(1, LevelDto.of(1, "wheat", 25, 35, new int[]{5, 9}));
        levels.put(2, LevelDto.of(2, "corn", 50, 50, new int[]{7, 13}));
        levels.put(3, LevelDto.of(3, "carrot", 75, 75, new int[]{9, 17}));
        // Level 4 is the other low row where experience (90) and price (100) differ. Levels 2, 3
        // and 5 to 9 carry experience equal to price.
        levels.put(4, LevelDto.of(4, "tomato", 100, 90, new int[]{10, 18}));
        levels.put(5, LevelDto.of(5, "potato", 125, 125, new int[]{11, 21}));
        levels.put(6, LevelDto.of(6, "cabbage", 150, 150, new int[]{12, 23}));
        levels.put(7, LevelDto.of(7, "pumpkin", 175, 175, new int[]{13, 24}));
        levels.put(8, LevelDto.of(8, "garlic", 200, 200, new int[]{14, 27}));
        levels.put(9, LevelDto.of(9, "eggplant", 225, 225, new int[]{15, 28}));
        // From this row on, experience follows price times (level / 10 + 1): 250 × (10 / 10 + 1) =
        // 500, twice the price. The multiplier stays 2 through level 19, where 475 × 2 = 950.
        levels.put(10, LevelDto.of(10, "purple_onion", 250, 500, new int[]{16, 29}));
        levels.put(11, LevelDto.of(11, "broccoli", 275, 550, new int[]{17, 31}));
        levels.put(12, LevelDto.of(12, "red_apple", 300, 600, new int[]{18, 33}));
        levels.put(13, LevelDto.of(13, "leeks", 325, 650, new int[]{19, 35}));
        levels.put(14, LevelDto.of(14, "peas", 350, 700, new int[]{20, 37}));
        levels.put(15, LevelDto.of(15, "white_mushrooms", 375, 750, new int[]{21, 39}));
        levels.put(16, LevelDto.of(16, "radish", 400, 800, new int[]{22, 41}));
        levels.put(17, LevelDto.of(17, "bell_pepper", 425, 850, new int[]{23, 43}));
        levels.put(18, LevelDto.of(18, "green_lemon", 450, 900, new int[]{24, 45}));
        levels.put(19, LevelDto.of(19, "cauliflower", 475, 950, new int[]{25, 45}));
        // The multiplier steps to 3 at level 20, so experience jumps from 950 at level 19 to 500 ×
        // 3 = 1500 here. Each later multiple of ten makes a similar jump, for example 2175 at
        // level 29 to 750 × 4 = 3000 at level 30.
        levels.put(20, LevelDto.of(20, "yellow_pepper", 500, 1500, new int[]{26, 47}));
        levels.put(21, LevelDto.of(21, "purple_radish", 525, 1575, new int[]{27, 49}));
        levels.put(22, LevelDto.of(22, "purple_cabbage", 550, 1650, new int[]{28, 53}));
        levels.put(23, LevelDto.of(23, "watermelon", 575, 1725, new int[]{29, 55}));
        levels.put(24, LevelDto.of(24, "strawberry", 600, 1800, new int[]{30, 57}));
        // The first order value repeats across neighbouring rows, here 30 at both level 24 and
        // level 25, so the pair alone does not identify a level.
        levels.put(25, LevelDto.of(25, "mango", 625, 1875, new int[]{30, 59}));
        levels.put(26, LevelDto.of(26, "blueberry", 650, 1950, new int[]{31, 61}));
        levels.put(27, LevelDto.of(27, "bamboo", 675, 2025, new int[]{32, 63}));
        levels.put(28, LevelDto.of(28, "red_cherries", 700, 2100, new int[]{33, 65}));
        levels.put(29, LevelDto.of(29, "peach", 725, 2175, new int[]{34, 67}));
        levels.put(30, LevelDto.of(30, "raspberry", 750, 3000, new int[]{34, 69}));
        levels.put(31, LevelDto.of(31, "lychee", 775, 3100, new int[]{35, 71}));
        levels.put(32, LevelDto.of(32, "daikon", 800, 3200, new int[]{35, 73}));
        levels.put(33, LevelDto.of(33, "craterellus", 825, 3300, new int[]{36, 75}));
        levels.put(34, LevelDto.of(34, "pink_rose", 850, 3400, new int[]{36, 77}));
        levels.put(35, LevelDto.of(35, "cantharellus_cibarius", 875, 3500, new int[]{37, 79}));
        levels.put(36, LevelDto.of(36, "chinese_cabbage", 900, 3600, new int[]{37, 81}));
        levels.put(37, LevelDto.of(37, "oyster", 925, 3700, new int[]{38, 83}));
        levels.put(38, LevelDto.of(38, "zucchini", 950, 3800, new int[]{38, 85}));
        levels.put(39, LevelDto.of(39, "asparagus", 975, 3900, new int[]{39, 87}));
        // Level 40: 1000 × (40 / 10 + 1) = 5000, five times the price.
        levels.put(40, LevelDto.of(40, "yellow_pear", 1000, 5000, new int[]{39, 89}));
        levels.put(41, LevelDto.of(41, "puffball", 1025, 5125, new int[]{40, 91}));
        levels.put(42, LevelDto.of(42, "green_artichoke", 1050, 5250, new int[]{40, 93}));
        levels.put(43, LevelDto.of(43, "kohlrabi_blankyt", 1075, 5375, new int[]{41, 95}));
        levels.put(44, LevelDto.of(44, "dragon_fruit", 1100, 5500, new int[]{41, 97}));
        levels.put(45, LevelDto.of(45, "yellow_strawberry", 1125, 5625, new int[]{42, 99}));
        // The second order value is not increasing across the table. It reaches 99 at level 45, is
        // 85 at this level 46, then climbs by one per level. Code must not assume a higher level
        // always gives a larger second value.
        levels.put(46, LevelDto.of(46, "bitter_gourd", 1150, 5750, new int[]{42, 85}));
        levels.put(47, LevelDto.of(47, "fig", 1175, 5875, new int[]{43, 86}));
        levels.put(48, LevelDto.of(48, "yellow_dragon", 1200, 6000, new int[]{43, 87}));
        levels.put(49, LevelDto.of(49, "sweet_potato", 1225, 6125, new int[]{43, 88}));
        levels.put(50, LevelDto.of(50, "termite_mushrooms", 1250, 7500, new int[]{44, 88}));
        levels.put(51, LevelDto.of(51, "green_chili", 1275, 7650, new int[]{44, 89}));
        levels.put(52, LevelDto.of(52, "bok_choy", 1300, 7800, new int[]{44, 89}));
        levels.put(53, LevelDto.of(53, "grapes", 1325, 7950, new int[]{45, 90}));
        levels.put(54, LevelDto.of(54, "muskmelon", 1350, 8100, new int[]{45, 90}));
        levels.put(55, LevelDto.of(55, "white_grapes", 1375, 8250, new int[]{45, 91}));
        levels.put(56, LevelDto.of(56, "wasabi", 1400, 8400, new int[]{46, 91}));
        levels.put(57, LevelDto.of(57, "purple_corn", 1425, 8550, new int[]{46, 92}));
        levels.put(58, LevelDto.of(58, "yellow_banana", 1450, 8700, new int[]{46, 92}));
        levels.put(59, LevelDto.of(59, "pineapple", 1475, 8850, new int[]{47, 93}));
        // At level 60 the multiplier is 60 / 10 + 1 = 7, giving 1500 × 7 = 10500.
        levels.put(60, LevelDto.of(60, "calabash", 1500, 10500, new int[]{47, 93}));
        levels.put(61, LevelDto.of(61, "red_chili", 1525, 10675, new int[]{47, 94}));
        levels.put(62, LevelDto.of(62, "yellow_radish", 1550, 10850, new int[]{48, 94}));
        levels.put(63, LevelDto.of(63, "ginger", 1575, 11025, new int[]{48, 95}));
        levels.put(64, LevelDto.of(64, "green_apple", 1600, 11200, new int[]{48, 95}));
        levels.put(65, LevelDto.of(65, "yellow_lemon", 1625, 11375, new int[]{49, 96}));
        levels.put(66, LevelDto.of(66, "green_pear", 1650, 11550, new int[]{49, 96}));
        levels.put(67, LevelDto.of(67, "plum", 1675, 11725, new int[]{49, 97}));
        levels.put(68, LevelDto.of(68, "cashew_fruit", 1700, 11900, new int[]{50, 97}));
        levels.put(69, LevelDto.of(69, "yellow_rose", 1725, 12075, new int[]{50, 98}));
        levels.put(70, LevelDto.of(70, "coconut", 1750, 14000, new int[]{50, 98}));
        levels.put(71, LevelDto.of(71, "cucumber", 1775, 14200, new int[]{51, 99}));
        levels.put(72, LevelDto.of(72, "mangosteen", 1800, 14400, new int[]{51, 99}));
        levels.put(73, LevelDto.of(73, "longan", 1825, 14600, new int[]{52, 100}));
        levels.put(74, LevelDto.of(74, "purple_cherry", 1850, 14800, new int[]{52, 100}));
        levels.put(75, LevelDto.of(75, "green_banana", 1875, 15000, new int[]{53, 101}));
        levels.put(76, LevelDto.of(76, "sugarcane", 1900, 15200, new int[]{53, 101}));
        levels.put(77, LevelDto.of(77, "white_rose", 1925, 15400, new int[]{54, 102}));
        levels.put(78, LevelDto.of(78, "round_cactus", 1950, 15600, new int[]{54, 102}));
        levels.put(79, LevelDto.of(79, "rambutan", 1975, 15800, new int[]{55, 103}));
        levels.put(80, LevelDto.of(80, "apricot_pride_tulip", 2000, 18000, new int[]{55, 103}));
        levels.put(81, LevelDto.of(81, "custard_apple", 2025, 18225, new int[]{56, 104}));
        levels.put(82, LevelDto.of(82, "purple_artichoke", 2050, 18450, new int[]{56, 104}));
        levels.put(83, LevelDto.of(83, "white_orchid", 2075, 18675, new int[]{56, 105}));
        levels.put(84, LevelDto.of(84, "purple_succulent", 2100, 18900, new int[]{57, 105}));
        levels.put(85, LevelDto.of(85, "sponge_gourd", 2125, 19125, new int[]{57, 106}));
        levels.put(86, LevelDto.of(86, "spinach", 2150, 19350, new int[]{57, 106}));
        levels.put(87, LevelDto.of(87, "white_lotus", 2175, 19575, new int[]{58, 107}));
        levels.put(88, LevelDto.of(88, "blue_rose", 2200, 19800, new int[]{58, 107}));
        levels.put(89, LevelDto.of(89, "yellow_peony", 2225, 20025, new int[]{58, 108}));
        levels.put(90, LevelDto.of(90, "green_succulent", 2250, 22500, new int[]{59, 108}));
        levels.put(91, LevelDto.of(91, "rosa_canina", 2275, 22750, new int[]{59, 109}));
        levels.put(92, LevelDto.of(92, "sawtooth_herb", 2300, 23000, new int[]{59, 109}));
        levels.put(93, LevelDto.of(93, "red_pride_tulip", 2325, 23250, new int[]{60, 110}));
        levels.put(94, LevelDto.of(94, "pink_lily", 2350, 23500, new int[]{60, 110}));
        levels.put(95, LevelDto.of(95, "olives", 2375, 23750, new int[]{61, 111}));
        levels.put(96, LevelDto.of(96, "coral_pride_tulip", 2400, 24000, new int[]{61, 111}));
        levels.put(97, LevelDto.of(97, "orange_succulent", 2425, 24250, new int[]{62, 112}));
        levels.put(98, LevelDto.of(98, "white_strawberry", 2450, 24500, new int[]{62, 112}));
        levels.put(99, LevelDto.of(99, "pomegranates", 2475, 24750, new int[]{63, 113}));
        // Level 100: 2500 × (100 / 10 + 1) = 2500 × 11 = 27500. From level 100 to 126, both order
        // values rise by one on every second row; for example, levels 101 and 102 both hold 64 and
        // 114.
        levels.put(100, LevelDto.of(100, "tamarind", 2500, 27500, new int[]{63, 113}));
        levels.put(101, LevelDto.of(101, "poinsettia_flower", 2525, 27775, new int[]{64, 114}));
        levels.put(102, LevelDto.of(102, "purple_pride_tulip", 2550, 28050, new int[]{64, 114}));
        levels.put(103, LevelDto.of(103, "white_water_apple", 2575, 28325, new int[]{65, 115}));
        levels.put(104, LevelDto.of(104, "yellow_lotus", 2600, 28600, new int[]{65, 115}));
        levels.put(105, LevelDto.of(105, "pink_hibiscus", 2625, 28875, new int[]{66, 116}));
        levels.put(106, LevelDto.of(106, "papaya", 2650, 29150, new int[]{66, 116}));
        levels.put(107, LevelDto.of(107, "sunflower", 2675, 29425, new int[]{67, 117}));
        levels.put(108, LevelDto.of(108, "white_peony", 2700, 29700, new int[]{67, 117}));
        levels.put(109, LevelDto.of(109, "pink_cockscomb_flower", 2725, 29975, new int[]{68, 118}));
        levels.put(110, LevelDto.of(110, "ripe_feijoa", 2750, 33000, new int[]{68, 118}));
        levels.put(111, LevelDto.of(111, "pink_peony", 2775, 33300, new int[]{69, 119}));
        levels.put(112, LevelDto.of(112, "red_guava", 2800, 33600, new int[]{69, 119}));
        levels.put(113, LevelDto.of(113, "yellow_daffodils", 2825, 33900, new int[]{70, 120}));
        levels.put(114, LevelDto.of(114, "red_rose", 2850, 34200, new int[]{70, 120}));
        levels.put(115, LevelDto.of(115, "yellow_orchid", 2875, 34500, new int[]{71, 121}));
        levels.put(116, LevelDto.of(116, "white_hibiscus", 2900, 34800, new int[]{71, 121}));
        levels.put(117, LevelDto.of(117, "shiitake", 2925, 35100, new int[]{72, 122}));
        levels.put(118, LevelDto.of(118, "gooseberry", 2950, 35400, new int[]{72, 122}));
        levels.put(119, LevelDto.of(119, "red_lily", 2975, 35700, new int[]{73, 123}));
        levels.put(120, LevelDto.of(120, "cherry_tomato", 3000, 39000, new int[]{73, 123}));
        levels.put(121, LevelDto.of(121, "beetroot", 3025, 39325, new int[]{74, 124}));
        levels.put(122, LevelDto.of(122, "yellow_guava", 3050, 39650, new int[]{74, 124}));
        levels.put(123, LevelDto.of(123, "green_pepper", 3075, 39975, new int[]{75, 125}));
        levels.put(124, LevelDto.of(124, "loquat", 3100, 40300, new int[]{75, 125}));
        levels.put(125, LevelDto.of(125, "white_daffodils", 3125, 40625, new int[]{76, 126}));
        levels.put(126, LevelDto.of(126, "yellow_water_apple", 3150, 40950, new int[]{76, 126}));
        // Level 127 breaks that alternating step. The first value stays at 76 from level 125 while
        // the second advances to 127, so the two values do not always move together.
        levels.put(127, LevelDto.of(127, "lotus", 3175, 41275, new int[]{76, 127}));
        levels.put(128, LevelDto.of(128, "brussels_sprout", 3200, 41600, new int[]{77, 127}));
        levels.put(129, LevelDto.of(129, "celery", 3225, 41925, new int[]{77, 128}));
        // Level 130: 3250 × 14 = 45500, which is 3575 above the 41925 of level 129.
        levels.put(130, LevelDto.of(130, "bamboo_shoot", 3250, 45500, new int[]{77, 128}));
        levels.put(131, LevelDto.of(131, "acorn", 3275, 45850, new int[]{78, 129}));
        levels.put(132, LevelDto.of(132, "pink_succulent", 3300, 46200, new int[]{78, 129}));
        levels.put(133, LevelDto.of(133, "ladies_fingers", 3325, 46550, new int[]{78, 130}));
        levels.put(134, LevelDto.of(134, "yellow_starfruit", 3350, 46900, new int[]{79, 130}));
        levels.put(135, LevelDto.of(135, "persimmon", 3375, 47250, new int[]{79, 131}));
        levels.put(136, LevelDto.of(136, "yam", 3400, 47600, new int[]{79, 131}));
        levels.put(137, LevelDto.of(137, "white_pumpkin", 3425, 47950, new int[]{80, 132}));
        levels.put(138, LevelDto.of(138, "red_water_apple", 3450, 48300, new int[]{80, 132}));
        levels.put(139, LevelDto.of(139, "black_cherries", 3475, 48650, new int[]{81, 133}));
        levels.put(140, LevelDto.of(140, "yellow_lily", 3500, 52500, new int[]{81, 133}));
        levels.put(141, LevelDto.of(141, "manioc", 3525, 52875, new int[]{82, 134}));
        levels.put(142, LevelDto.of(142, "pink_pansy", 3550, 53250, new int[]{82, 134}));
        levels.put(143, LevelDto.of(143, "red_peony", 3575, 53625, new int[]{83, 135}));
        levels.put(144, LevelDto.of(144, "blue_lotus", 3600, 54000, new int[]{83, 135}));
        levels.put(145, LevelDto.of(145, "onion", 3625, 54375, new int[]{84, 136}));
        levels.put(146, LevelDto.of(146, "rhubarb", 3650, 54750, new int[]{84, 136}));
        levels.put(147, LevelDto.of(147, "eggfruit", 3675, 55125, new int[]{85, 137}));
        levels.put(148, LevelDto.of(148, "romanesco", 3700, 55500, new int[]{85, 137}));
        levels.put(149, LevelDto.of(149, "gabriel_hibiscus", 3725, 55875, new int[]{86, 138}));
        // Level 150: 3750 × (150 / 10 + 1) = 3750 × 16 = 60000.
        levels.put(150, LevelDto.of(150, "forelle_pear", 3750, 60000, new int[]{86, 138}));
        levels.put(151, LevelDto.of(151, "orange_dahlia", 3775, 60400, new int[]{86, 139}));
        levels.put(152, LevelDto.of(152, "konjac", 3800, 60800, new int[]{87, 139}));
        levels.put(153, LevelDto.of(153, "blue_orchid", 3825, 61200, new int[]{87, 140}));
        levels.put(154, LevelDto.of(154, "green_water_apple", 3850, 61600, new int[]{87, 140}));
        levels.put(155, LevelDto.of(155, "peanut", 3875, 62000, new int[]{88, 141}));
        levels.put(156, LevelDto.of(156, "morchella", 3900, 62400, new int[]{88, 141}));
        levels.put(157, LevelDto.of(157, "red_raspberry", 3925, 62800, new int[]{88, 142}));
        levels.put(158, LevelDto.of(158, "green_orchid", 3950, 63200, new int[]{89, 142}));
        levels.put(159, LevelDto.of(159, "yellow_persimmon", 3975, 63600, new int[]{89, 143}));
        levels.put(160, LevelDto.of(160, "red_cockscomb_flower", 4000, 68000, new int[]{89, 143}));
        levels.put(161, LevelDto.of(161, "green_guava", 4025, 68425, new int[]{90, 144}));
        levels.put(162, LevelDto.of(162, "rose_hip", 4050, 68850, new int[]{90, 144}));
        levels.put(163, LevelDto.of(163, "yellow_hibiscus", 4075, 69275, new int[]{91, 145}));
        levels.put(164, LevelDto.of(164, "enokitake", 4100, 69700, new int[]{91, 145}));
        levels.put(165, LevelDto.of(165, "red_grape", 4125, 70125, new int[]{92, 146}));
        levels.put(166, LevelDto.of(166, "green_mango", 4150, 70550, new int[]{92, 146}));
        levels.put(167, LevelDto.of(167, "cranberry", 4175, 70975, new int[]{93, 147}));
        levels.put(168, LevelDto.of(168, "yellow_cockscomb_flower", 4200, 71400, new int[]{93, 147}));
        levels.put(169, LevelDto.of(169, "white_squash", 4225, 71825, new int[]{94, 148}));
        levels.put(170, LevelDto.of(170, "ackee", 4250, 76500, new int[]{94, 148}));
        levels.put(171, LevelDto.of(171, "akebia", 4275, 76950, new int[]{95, 149}));
        levels.put(172, LevelDto.of(172, "yellow_pansy", 4300, 77400, new int[]{95, 149}));
        levels.put(173, LevelDto.of(173, "physalis_angulata", 4325, 77850, new int[]{96, 150}));
        levels.put(174, LevelDto.of(174, "purple_carrot", 4350, 78300, new int[]{96, 150}));
        levels.put(175, LevelDto.of(175, "tamarillo", 4375, 78750, new int[]{96, 151}));
        levels.put(176, LevelDto.of(176, "blue_pansy", 4400, 79200, new int[]{97, 151}));
        levels.put(177, LevelDto.of(177, "pink_orchid", 4425, 79650, new int[]{97, 152}));
        levels.put(178, LevelDto.of(178, "kiwano", 4450, 80100, new int[]{97, 152}));
        levels.put(179, LevelDto.of(179, "green_squash", 4475, 80550, new int[]{98, 153}));
        // Level 180: 4500 × 19 = 85500. The order pair here, 98 and 153, is the same as at level
        // 179.
        levels.put(180, LevelDto.of(180, "pink_pride_tulip", 4500, 85500, new int[]{98, 153}));
        levels.put(181, LevelDto.of(181, "orange_starfruit", 4525, 85975, new int[]{98, 154}));
        levels.put(182, LevelDto.of(182, "purple_lily", 4550, 86450, new int[]{99, 154}));
        levels.put(183, LevelDto.of(183, "yellow_squash", 4575, 86925, new int[]{99, 155}));
        levels.put(184, LevelDto.of(184, "white_dahlia", 4600, 87400, new int[]{99, 155}));
        levels.put(185, LevelDto.of(185, "purple_wombok", 4625, 87875, new int[]{100, 156}));
        levels.put(186, LevelDto.of(186, "kohlrabi", 4650, 88350, new int[]{100, 156}));
        levels.put(187, LevelDto.of(187, "red_anjou", 4675, 88825, new int[]{100, 157}));
        levels.put(188, LevelDto.of(188, "purple_sweet_potato", 4700, 89300, new int[]{101, 157}));
        levels.put(189, LevelDto.of(189, "sun_jewel_melon", 4725, 89775, new int[]{101, 158}));
        levels.put(190, LevelDto.of(190, "red_dahlia", 4750, 95000, new int[]{101, 158}));
        levels.put(191, LevelDto.of(191, "green_starfruit", 4775, 95500, new int[]{102, 159}));
        levels.put(192, LevelDto.of(192, "white_lily", 4800, 96000, new int[]{102, 159}));
        levels.put(193, LevelDto.of(193, "pink_dahlia", 4825, 96500, new int[]{102, 160}));
        levels.put(194, LevelDto.of(194, "orange_pansy", 4850, 97000, new int[]{103, 160}));
        levels.put(195, LevelDto.of(195, "red_hibiscus", 4875, 97500, new int[]{103, 161}));
        levels.put(196, LevelDto.of(196, "purple_cockscomb_flower", 4900, 98000, new int[]{103, 161}));
        levels.put(197, LevelDto.of(197, "bosc_pear", 4925, 98500, new int[]{104, 162}));
        levels.put(198, LevelDto.of(198, "apricots", 4950, 99000, new int[]{104, 162}));
        levels.put(199, LevelDto.of(199, "blue_liLy", 4975, 99500, new int[]{104, 163}));
        // Level 200: 5000 × 21 = 105000. Experience has passed 100000 here but stays far below the
        // int maximum of 2147483647.
        levels.put(200, LevelDto.of(200, "purple_dahlia", 5000, 105000, new int[]{105, 163}));
        levels.put(201, LevelDto.of(201, "chestnut", 5025, 105525, new int[]{105, 164}));
        levels.put(202, LevelDto.of(202, "granadilla", 5050, 106050, new int[]{105, 164}));
        levels.put(203, LevelDto.of(203, "truffle_mushroom", 5075, 106575, new int[]{106, 165}));
        levels.put(204, LevelDto.of(204, "white_fuchsia", 5100, 107100, new int[]{106, 165}));
        levels.put(205, LevelDto.of(205, "red_currant", 5125, 107625, new int[]{107, 166}));
        levels.put(206, LevelDto.of(206, "porcini_mushroom", 5150, 108150, new int[]{107, 166}));
        levels.put(207, LevelDto.of(207, "yellow_currant", 5175, 108675, new int[]{108, 167}));
        levels.put(208, LevelDto.of(208, "white_lily_of_the_valley", 5200, 109200, new int[]{108, 167}));
        levels.put(209, LevelDto.of(209, "pink_brugmansia", 5225, 109725, new int[]{109, 168}));
        levels.put(210, LevelDto.of(210, "purple_fuchsia", 5250, 115500, new int[]{109, 168}));
        levels.put(211, LevelDto.of(211, "kiwi", 5275, 116050, new int[]{110, 169}));
        levels.put(212, LevelDto.of(212, "purple_lily_of_the_valley", 5300, 116600, new int[]{110, 169}));
        levels.put(213, LevelDto.of(213, "pink_fuchsia", 5325, 117150, new int[]{111, 170}));
        levels.put(214, LevelDto.of(214, "dionaea_muscipula", 5350, 117700, new int[]{111, 170}));
        levels.put(215, LevelDto.of(215, "butterfly_pea", 5375, 118250, new int[]{112, 171}));
        levels.put(216, LevelDto.of(216, "black_currant", 5400, 118800, new int[]{112, 171}));
        levels.put(217, LevelDto.of(217, "hops", 5425, 119350, new int[]{113, 172}));
        levels.put(218, LevelDto.of(218, "prickly_pear", 5450, 119900, new int[]{113, 172}));
        levels.put(219, LevelDto.of(219, "green_sarracenia", 5475, 120450, new int[]{114, 173}));
        // Level 220: 5500 × (220 / 10 + 1) = 5500 × 23 = 126500.
        levels.put(220, LevelDto.of(220, "utricularia_sandersonii", 5500, 126500, new int[]{114, 173}));
        levels.put(221, LevelDto.of(221, "illicium_verum", 5525, 127075, new int[]{115, 174}));
        levels.put(222, LevelDto.of(222, "salak", 5550, 127650, new int[]{115, 174}));
        levels.put(223, LevelDto.of(223, "phallus_indusiatus", 5575, 128225, new int[]{116, 175}));
        levels.put(224, LevelDto.of(224, "panax_gingseng", 5600, 128800, new int[]{116, 175}));
        levels.put(225, LevelDto.of(225, "strelitzia_reginae", 5625, 129375, new int[]{116, 176}));
        levels.put(226, LevelDto.of(226, "blue_fuchsia", 5650, 129950, new int[]{117, 176}));
        levels.put(227, LevelDto.of(227, "red_sarracenia", 5675, 130525, new int[]{117, 177}));
        levels.put(228, LevelDto.of(228, "pink_honeysuckle", 5700, 131100, new int[]{117, 177}));
        levels.put(229, LevelDto.of(229, "galangal", 5725, 131675, new int[]{118, 178}));
        levels.put(230, LevelDto.of(230, "yellow_brugmansia", 5750, 138000, new int[]{118, 178}));
        levels.put(231, LevelDto.of(231, "winged_bean", 5775, 138600, new int[]{118, 179}));
        levels.put(232, LevelDto.of(232, "white_bitter_gourd", 5800, 139200, new int[]{119, 179}));
        levels.put(233, LevelDto.of(233, "yellow_sarracenia", 5825, 139800, new int[]{119, 180}));
        levels.put(234, LevelDto.of(234, "white_honeysuckle", 5850, 140400, new int[]{119, 180}));
        levels.put(235, LevelDto.of(235, "yellow_spider_lily", 5875, 141000, new int[]{120, 181}));
        levels.put(236, LevelDto.of(236, "red_brugmansia", 5900, 141600, new int[]{120, 181}));
        levels.put(237, LevelDto.of(237, "blue_spider_lily", 5925, 142200, new int[]{120, 182}));
        levels.put(238, LevelDto.of(238, "aloe_vera", 5950, 142800, new int[]{121, 182}));
        levels.put(239, LevelDto.of(239, "purple_sarracenia", 5975, 143400, new int[]{121, 183}));
        // Level 240: 6000 × 25 = 150000.
        levels.put(240, LevelDto.of(240, "white_brugmansia", 6000, 150000, new int[]{121, 183}));
        levels.put(241, LevelDto.of(241, "oat", 6025, 150625, new int[]{122, 184}));
        levels.put(242, LevelDto.of(242, "blue_honeysuckle", 6050, 151250, new int[]{122, 184}));
        levels.put(243, LevelDto.of(243, "square_watermelon", 6075, 151875, new int[]{122, 185}));
        levels.put(244, LevelDto.of(244, "lotus_root", 6100, 152500, new int[]{123, 185}));
        levels.put(245, LevelDto.of(245, "lycoris_albiflora", 6125, 153125, new int[]{123, 186}));
        levels.put(246, LevelDto.of(246, "yellow_purslane", 6150, 153750, new int[]{123, 186}));
        levels.put(247, LevelDto.of(247, "noni_fruit", 6175, 154375, new int[]{124, 187}));
        levels.put(248, LevelDto.of(248, "purple_purslane", 6200, 155000, new int[]{124, 187}));
        levels.put(249, LevelDto.of(249, "lycoris_radiata", 6225, 155625, new int[]{124, 188}));
        // Last entry: level 250 is the largest key, and its experience of 6250 × 26 = 162500 is
        // the highest value in the table. A row added after it would need key 251, with the same
        // number as its first argument, to keep the range free of gaps.
        levels.put(250, LevelDto.of(250, "taro", 6250, 162500, new int[]{125, 188}));
    }

    /**
     * Copies its five arguments into a new record field by field without validation. A null name,
     * negative numbers or an array of any length are stored as given. The array reference is kept
     * rather than copied, so the caller and the record share it.
     */
    public static LevelDto of(int level, String namePlant, int price, int exp, int[] amountOrder) {
        LevelDto levelDto = new LevelDto();
        levelDto.level = level;
        levelDto.namePlant = namePlant;
        levelDto.price = price;
        levelDto.exp = exp;
        // Only the reference is assigned here. In initLevelDto each row passes a newly created
        // array literal, so no two records built there share an array.
        levelDto.amountOrder = amountOrder;

        // Returns a new object on every call with no caching, so two calls with equal arguments
        // give distinct records.
        return levelDto;
    }
}
