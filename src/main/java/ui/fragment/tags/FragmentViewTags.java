/*
 * Holds three int tag constants; the fields are public and not final, so any code can reassign
 * them.
 */
package ui.fragment.tags;

public abstract class FragmentViewTags {
    public static int fragment_container_view_tag = 2131230848;
    public static int special_effects_controller_view_tag = 2131231118;
    public static int visible_removing_fragment_view_tag = 2131231161;
}
