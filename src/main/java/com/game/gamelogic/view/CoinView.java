/*
 * Draws a pooled coin image that can rock in place and leave a particle burst. createCoinView
 * takes a view from a shared pool, and init loads the atlas region once and sizes the actor to it.
 * draw renders that region at a reduced scale. reset drops actions, listeners and any live effect,
 * and removing the coin hands it back to its pool.
 */
package com.game.gamelogic.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

import app.audio.ActorPool;

import app.core.GameContext;

import app.particle.EffectActor;
import app.particle.EffectFactory;

public class CoinView extends Actor implements Pool.Poolable {

    private TextureRegion coin;
    private Pool<CoinView> pool;
    private EffectActor effect;

    public static CoinView createCoinView() {
        ActorPool actorPool = ActorPool.getPool(CoinView.class, 500);
        CoinView coinView = (CoinView) actorPool.obtain();
        coinView.setPool(actorPool);
        coinView.init();
        return coinView;
    }

    private void init() {
        if (coin == null) {
            coin = GameContext.getAtlas().findRegion("nottiny", "ani_coin_1");
            setOrigin(Align.center);
            setSize(coin.getRegionWidth(), coin.getRegionHeight());
        }
    }

    private void removeEffect() {
        if (effect != null) {
            effect.free();
            effect = null;
        }
    }

    private void rotation() {
        // Swings between +15 and -15 degrees, 0.2 s each way, until reset clears the actions.
        this.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(15, 0.2f), Actions.rotateTo(-15, 0.2f))));
    }

    private void setPool(Pool<CoinView> pool) {
        this.pool = pool;
    }

    @Override
    public void reset() {
        clearActions();
        clearListeners();
        removeEffect();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Multiplying by parentAlpha lets a fading parent fade the coin too.
        batch.setColor(getColor().r, getColor().g,getColor().b, getColor().a * parentAlpha);
        // Scale is divided by 1.7, so at scale 1 a 34 px region draws 20 px wide, rotating around
        // its centre.
        float ratio = 1.7f;
        batch.draw(coin,
                getX(), getY(),
                coin.getRegionWidth()  / 2f,coin.getRegionHeight() / 2f,
                coin.getRegionWidth(),coin.getRegionHeight(),
                getScaleX() / ratio , getScaleY() / ratio,  getRotation());
    }

    public void free() {
        if (pool != null) {
            pool.free(this);
            pool = null;
        } else {
            reset();
        }
    }

    public void spawnParticle() {
        // Freeing the previous effect keeps at most one effect per coin. The new effect sits in
        // the parent at the coin's position and ignores touches.
        removeEffect();
        effect = EffectFactory.prepare("ani_coin.p").spawn(getParent(), getX(), getY());
        effect.setTouchable(Touchable.disabled);
    }

    @Override
    public boolean remove() {
        free();
        return super.remove();
    }

}
