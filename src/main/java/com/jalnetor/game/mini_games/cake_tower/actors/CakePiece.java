/*
 * A cake-tower layer actor that slides across a 720-wide stage on tweens until stopAnimation is
 * called. It then trims itself against the screen's overlap bounds from getX1 and getX2, and the
 * cut-off part falls as an ExtraCakePiece. It also updates those bounds and the perfect streak,
 * and either lets play continue or switches the screen to GAME_OVER. Drawing masks the cake
 * texture through an offscreen frame buffer; the default texture and holder pieces are drawn
 * directly. The frame buffer is created lazily in draw and disposed in remove.
 */
package com.jalnetor.game.mini_games.cake_tower.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.Assets;
import com.jalnetor.game.Const;
import com.jalnetor.game.mini_games.cake_tower.CakeTowerGameScreen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

public class CakePiece extends Actor implements Const {

    /**
     * Height of every piece, and of the frame-buffer strip copied back to the screen in draw.
     */
    public final static int CAKE_HEIGHT = 171;

    /**
     * Key passed to Assets.getTexture; it starts as the fixed default path and is replaced by the
     * screen's current texture once a stopped piece does not become a holder.
     */
    private String texturePath;
    /**
     * Sized 720x1280, matching the stage coordinates that the masking pass draws into.
     */
    private FrameBuffer frameBuffer;
    private int currentCakePiece;
    /**
     * Set only by stopAnimation when checkHolder accepts the piece; it switches draw to the tiled
     * stand image and is copied to the falling extra piece.
     */
    private boolean isHolder = false;

    /**
     * Stays null with the four-argument constructor, in which case stopAnimation returns true at
     * once without trimming.
     */
    CakeTowerGameScreen cakeTowerGameScreen;

    /**
     * Builds a piece with no screen reference and no animation; because its texture comes from
     * game.getTexture(), it draws through the mask path unless that value equals the default path.
     */
    public CakePiece(CakeTowerGameScreen game, float x, float y, float width) {
        texturePath = "mini_games/cake_tower/przykrywka.png";
        setBounds(x, y, width, CAKE_HEIGHT);
        texturePath = game.getTexture();
        currentCakePiece = 0;
    }

    private void startAnimation(boolean isHolder) {
        startAnimation(isHolder, null);
    }

    /**
     * Alpha starts at 0 because the animation fades it to 1 while sliding; startAnimation reads
     * the piece count from the screen itself, so running it before currentCakePiece is assigned is
     * harmless.
     */
    public CakePiece(CakeTowerGameScreen cakeTowerGameScreen, float x, float y, float width, boolean isHolder) {
        this.cakeTowerGameScreen = cakeTowerGameScreen;
        texturePath = "mini_games/cake_tower/przykrywka.png";
        getColor().a = 0;
        setBounds(x, y, width, CAKE_HEIGHT);
        startAnimation(isHolder);
        currentCakePiece = cakeTowerGameScreen.getCurrentCakePieces();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        try {

            if(frameBuffer == null) {
                frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, 720, 1280, false);
            }
            // A non-holder piece using the default path is stretched directly to its bounds, with
            // no masking.
            if(texturePath.equals("mini_games/cake_tower/przykrywka.png") && !isHolder) {
                batch.draw(Assets.getTexture(texturePath), getX(), getY(),
                        getOriginX(), getOriginY(),
                        getWidth(), getHeight(),
                        getScaleX(), getScaleY(),
                        getRotation(),
                        0, 0, Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight(),
                        false, false);
                batch.flush();
            }
            else {
                if(!isHolder) {
                    frameBuffer.begin();
                    Gdx.gl20.glClearColor(0, 0, 0, 0);
                    Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
                    // write the mask shape into the alpha channel only
                    Gdx.gl.glColorMask(false, false, false, true);
                    // GL_ONE/GL_ZERO writes the mask's alpha exactly, replacing the cleared zero
                    // alpha rather than blending with it.
                    batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ZERO);
                    // At widths of 28 or more, the mask's 14-pixel left and right edges keep their
                    // natural width and only the middle stretches. For example, width 200 is drawn
                    // as 14 + 172 + 14. Narrower pieces stretch the whole mask.
                    if (getWidth() >= 28f) {
                        batch.draw(Assets.getTexture("mini_games/cake_tower/mask.png"), getX(), getY(),
                                getOriginX(), getOriginY(),
                                14, getHeight(),
                                getScaleX(), getScaleY(),
                                getRotation(),
                                0, 0, 14, Assets.getTexture("mini_games/cake_tower/mask.png").getHeight(),
                                false, false);
                        // Source region starts at u=14 and spans the texture width minus both
                        // 14-pixel edges.
                        batch.draw(Assets.getTexture("mini_games/cake_tower/mask.png"), getX() + 14, getY(),
                                getOriginX(), getOriginY(),
                                getWidth() - 28, getHeight(),
                                getScaleX(), getScaleY(),
                                getRotation(),
                                14, 0, Assets.getTexture("mini_games/cake_tower/mask.png").getWidth() - 28, Assets.getTexture("mini_games/cake_tower/mask.png").getHeight(),
                                false, false);
                        // Right edge starts at getX() + getWidth() - 14 and samples the mask's
                        // last 14 columns.
                        batch.draw(Assets.getTexture("mini_games/cake_tower/mask.png"), getX() + 14 + getWidth() - 28, getY(),
                                getOriginX(), getOriginY(),
                                14, getHeight(),
                                getScaleX(), getScaleY(),
                                getRotation(),
                                Assets.getTexture("mini_games/cake_tower/mask.png").getWidth() - 14, 0, 14, Assets.getTexture("mini_games/cake_tower/mask.png").getHeight(),
                                false, false);
                    }
                    else {
                        batch.draw(Assets.getTexture("mini_games/cake_tower/mask.png"), getX(), getY(),
                                getOriginX(), getOriginY(),
                                getWidth(), getHeight(),
                                getScaleX(), getScaleY(),
                                getRotation(),
                                0, 0, Assets.getTexture("mini_games/cake_tower/mask.png").getWidth(), Assets.getTexture("mini_games/cake_tower/mask.png").getHeight(),
                                false, false);
                    }
                    // glColorMask is raw GL state that the batch does not track, so pending mask
                    // draws must reach the buffer before it changes.
                    batch.flush();
                    // draw the cake texture only where the mask's alpha was written
                    Gdx.gl.glColorMask(true, true, true, true);
                    // Output is src·dstAlpha + dst·(1 − dstAlpha), so the cake shows where the
                    // mask wrote alpha 1 and stays transparent where alpha is 0.
                    batch.setBlendFunction(GL20.GL_DST_ALPHA, GL20.GL_ONE_MINUS_DST_ALPHA);
                    // The cake texture is drawn at its natural width from a fixed x of 110; the
                    // mask alone decides which horizontal span stays visible.
                    batch.draw(Assets.getTexture(texturePath), 110, getY(),
                            getOriginX(), getOriginY(),
                            Assets.getTexture(texturePath).getWidth(), getHeight(),
                            getScaleX(), getScaleY(),
                            getRotation(),
                            0, 0, Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight(),
                            false, false);
                    batch.flush();
                    // Normal alpha blending is restored before leaving the buffer, so the
                    // composite and later actors blend as usual.
                    batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                    frameBuffer.end();
                    // Only a full-width strip of CAKE_HEIGHT rows at the piece's y is copied back,
                    // flipped vertically because frame-buffer color textures are stored bottom-up.
                    batch.draw(frameBuffer.getColorBufferTexture(), 0, getY(),
                            frameBuffer.getColorBufferTexture().getWidth(), CAKE_HEIGHT,
                            0, (int) getY(), frameBuffer.getColorBufferTexture().getWidth(), CAKE_HEIGHT,
                            false, true);
                    batch.flush();
                }
                else {
                    // The tile count depends on width relative to the stand texture: 80% or more
                    // gives 4 tiles, 55% or more gives 3, otherwise 2. For example, with a
                    // 400-pixel texture, width 250 is below 320 but above 220, so 3 tiles of about
                    // 83 pixels each are drawn. Each tile squeezes the whole texture.
                    if(getWidth() >= Assets.getTexture("mini_games/cake_tower/podstawka2.png").getWidth() * 0.8f) {
                        for(int i = 0; i < 4; ++i) {
                            batch.draw(Assets.getTexture("mini_games/cake_tower/podstawka2.png"), getX() + getWidth() / 4 * i, getY(),
                                    getOriginX(), getOriginY(),
                                    getWidth() / 4, getHeight(),
                                    getScaleX(), getScaleY(),
                                    getRotation(),
                                    0, 0, Assets.getTexture("mini_games/cake_tower/podstawka2.png").getWidth(), Assets.getTexture("mini_games/cake_tower/podstawka2.png").getHeight(),
                                    false, false);
                        }
                    }
                    else if(getWidth() >= Assets.getTexture("mini_games/cake_tower/podstawka2.png").getWidth() * 0.55f) {
                        for(int i = 0; i < 3; ++i) {
                            batch.draw(Assets.getTexture("mini_games/cake_tower/podstawka2.png"), getX() + getWidth() / 3 * i, getY(),
                                    getOriginX(), getOriginY(),
                                    getWidth() / 3, getHeight(),
                                    getScaleX(), getScaleY(),
                                    getRotation(),
                                    0, 0, Assets.getTexture("mini_games/cake_tower/podstawka2.png").getWidth(), Assets.getTexture("mini_games/cake_tower/podstawka2.png").getHeight(),
                                    false, false);
                        }
                    }
                    else {
                        for(int i = 0; i < 2; ++i) {
                            batch.draw(Assets.getTexture("mini_games/cake_tower/podstawka2.png"), getX() + getWidth() / 2 * i, getY(),
                                    getOriginX(), getOriginY(),
                                    getWidth() / 2, getHeight(),
                                    getScaleX(), getScaleY(),
                                    getRotation(),
                                    0, 0, Assets.getTexture("mini_games/cake_tower/podstawka2.png").getWidth(), Assets.getTexture("mini_games/cake_tower/podstawka2.png").getHeight(),
                                    false, false);
                        }
                    }
                    batch.flush();
                }
            }
        }
        catch(Exception e) {

        }
    }

    /**
     * The GL frame buffer is released before detaching; stopAnimation also calls this when a piece
     * misses or ends up too narrow.
     */
    @Override
    public boolean remove() {
        if(frameBuffer != null) {
            frameBuffer.dispose();
        }
        return super.remove();
    }

    /**
     * Returns true when the stack continues and false after game over. It kills the slide, trims
     * overhang over 5 pixels into an ExtraCakePiece, narrows the screen bounds, and updates the
     * perfect streak. Overhang of 5 pixels or less counts as perfect.
     */
    public boolean stopAnimation() {
        if(cakeTowerGameScreen == null) {
            return true;
        }
        // Stops the slide so tweens cannot move the piece after it has been trimmed.
        Assets.getTweenManager().killTarget(this);
        ExtraCakePiece extraCakePiece;
        // No overlap at all: the whole piece falls as a non-holder extra piece and the game ends.
        if(getX() + getWidth() < cakeTowerGameScreen.getX1() || getX() > cakeTowerGameScreen.getX2()) {
            remove();
            cakeTowerGameScreen.getStageGame().addActor(new ExtraCakePiece(cakeTowerGameScreen, texturePath, false, getX(), getY(), getWidth()));
            try {
                cakeTowerGameScreen.changeState(CakeTowerGameScreen.State.GAME_OVER);
            } catch (NullPointerException e) {
                cakeTowerGameScreen.changeState(CakeTowerGameScreen.State.GAME_OVER);
            }
            return false;
        }

        // Signed overhangs, negative on a side where the piece sits inside the bound. For example,
        // with x1=100, x2=400 and a piece at x=130 of width 300, left is −30 and right is 30.
        float extraCakePiecePlaceLeft = this.cakeTowerGameScreen.getX1() - getX();
        float extraCakePiecePlaceRight = getX() + getWidth() - this.cakeTowerGameScreen.getX2();
        extraCakePiece = null;
        boolean wasPerfect = false;

        // Continuing the example, x=130 > 100 and right is 30 > 5, so x1 becomes 130.
        if(getX() > this.cakeTowerGameScreen.getX1()) {
            if(extraCakePiecePlaceRight > 5) {
                this.cakeTowerGameScreen.setX1(getX());
            }
        }
        else {
            // A left overhang over 5 is cut off and the piece snaps to x1. An overhang of 5 or
            // less only snaps it to x1 and counts as perfect.
            if(extraCakePiecePlaceLeft > 5) {
                extraCakePiece = new ExtraCakePiece(this.cakeTowerGameScreen, texturePath, isHolder, getX(), getY(), extraCakePiecePlaceLeft);
                setWidth(getWidth() - extraCakePiecePlaceLeft);
                setX(this.cakeTowerGameScreen.getX1());
            }
            else {
                setX(this.cakeTowerGameScreen.getX1());
                wasPerfect = true;
            }
        }

        // When the right edge lands inside x2, x2 moves in only if the left overhang exceeded 5.
        if(getX() + getWidth() < this.cakeTowerGameScreen.getX2()) {
            if(extraCakePiecePlaceLeft > 5) {
                this.cakeTowerGameScreen.setX2(getX() + getWidth());
            }
        }
        else {
            // In the example, 430 ≥ 400 and right is 30, so a 30-wide extra piece starts at x2=400
            // and the piece narrows to 400 − 130 = 270.
            if(extraCakePiecePlaceRight > 5) {
                extraCakePiece = new ExtraCakePiece(this.cakeTowerGameScreen, texturePath, isHolder, this.cakeTowerGameScreen.getX2(), getY(), extraCakePiecePlaceRight);
                setWidth(this.cakeTowerGameScreen.getX2() - getX());
            }
            else {
                setX(this.cakeTowerGameScreen.getX1());
                wasPerfect = true;
            }
        }


        // Widths of 150 or more are offered to checkHolder, which decides whether this piece
        // becomes a holder.
        boolean place = getWidth() >= 150;
        boolean afterPlace = cakeTowerGameScreen.checkHolder(place);
        if(afterPlace) {
            isHolder = true;
        }
        else {
            // A non-holder takes the screen's current texture, which moves later draws off the
            // default-path branch.
            texturePath = cakeTowerGameScreen.getTexture();
        }

        // The falling part takes the final holder flag and texture, so it looks like the part that
        // stays.
        if(extraCakePiece != null) {
            extraCakePiece.setHolder(isHolder);
            extraCakePiece.setTexturePath(texturePath);
            cakeTowerGameScreen.getStageGame().addActor(extraCakePiece);
        }


        if(wasPerfect) {
            cakeTowerGameScreen.getStageUI().addActor(new Perfect());
            cakeTowerGameScreen.addPerfectInRow();
        }
        else {
            cakeTowerGameScreen.restartPerfectInRow();
        }

        // Even after a successful trim, a piece 10 pixels wide or less ends the game.
        if(getWidth() <= 10) {
            remove();
            cakeTowerGameScreen.changeState(CakeTowerGameScreen.State.GAME_OVER);
            return false;
        }
        else {
            Assets.getMusic("mini_games/cake_tower/dodanie_tortu.mp3").play();
        }

        return true;
    }


    // tween types used below: 1 = x position, 4 = alpha
    final void startAnimation(final boolean isHolder, Float dstX) {
        // These are the slide limits for the piece's left edge.
        final float leftPointDstRight;
        final float leftPointDstLeft;
        // Pieces 300 or more wide may slide half off each side: width 400 gives −200 and 520.
        // Narrower pieces stay on the 720 stage: width 200 gives 0 and 520.
        if(getWidth() >= 300) {
            leftPointDstLeft = -getWidth() / 2;
            leftPointDstRight = 720 - getWidth() / 2f;
        }
        else {
            leftPointDstLeft = 0;
            leftPointDstRight = 720 - getWidth();
        }
        float animationLevelsSlope;
        // The slope grows 0.01 per piece up to 30 pieces, then 0.005 per further piece. For
        // example, 40 pieces give 0.35.
        if(cakeTowerGameScreen.getCurrentCakePieces() <= 30) {
            animationLevelsSlope = 0.01f * cakeTowerGameScreen.getCurrentCakePieces();
        }
        else {
            animationLevelsSlope = 0.01f * 30 + (0.005f * (cakeTowerGameScreen.getCurrentCakePieces() - 30));
        }
        // Values below 0.6 are inverted, so 0.35 becomes 0.65. From 0.6 up, the value is pinned at
        // 0.4, so pieces get faster but stop speeding up.
        if(animationLevelsSlope >= 0.6f) {
            animationLevelsSlope = 0.4f;
        }
        else {
            animationLevelsSlope = 1 - animationLevelsSlope;
        }
        // Seconds per pixel: 0.65 / 220 ≈ 0.003, so a 520-pixel pass takes about 1.5 s.
        final float animationSpeed = animationLevelsSlope / 220f;
        final float targetX;
        if(dstX == null) {
            // Without an explicit target, a piece starting left of 0 heads to the right limit and
            // any other piece heads to the left limit.
            if (getX() < 0)
                targetX = leftPointDstRight;
            else
                targetX = leftPointDstLeft;
        } else {
            targetX = dstX;
        }
        if(!isHolder) {
            // The fade and the first slide run in parallel, with slide time proportional to
            // distance.
            Timeline sequence = Timeline.createSequence()
                    .push(Tween.set(this, 4).target(0))
                    .push(Tween.set(this, 1).target(getX()))
                    .beginParallel()
                    .push(Tween.to(this, 4, 1).ease(TweenEquations.easeNone).target(1))
                    .push(Tween.to(this, 1, Math.abs(targetX - getX()) * animationSpeed).ease(TweenEquations.easeNone).target(targetX))
                    .end();
            // After the first pass, the piece yoyos forever over the full span, right limit plus
            // |left limit|, which is 520 for width 200. The end it heads to is chosen from where
            // it stopped.
            sequence.setCallback(
                    new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            Timeline.createSequence()
                                    .push(Tween.set(CakePiece.this, 1).target(getX()))
                                    .push(Tween.to(CakePiece.this, 1, animationSpeed * Math.abs((leftPointDstRight + Math.abs(leftPointDstLeft)))).ease(TweenEquations.easeNone).target(getX() <= 0 ? leftPointDstRight : leftPointDstLeft))
                                    .repeatYoyo(-1, 0f)
                                    .start(Assets.getTweenManager());
                        }
                    }
            ).start(Assets.getTweenManager());
        } else {
            // Holder path: the fade starts from the current alpha and the piece slides to x1.
            Assets.getTweenManager().killTarget(this);
            Timeline sequence = Timeline.createSequence()
                    .push(Tween.set(this, 4).target(getColor().a))
                    .push(Tween.set(this, 1).target(getX()))
                    .beginParallel()
                    .push(Tween.to(this, 4, 1).ease(TweenEquations.easeNone).target(1))
                    .push(Tween.to(this, 1, Math.abs(cakeTowerGameScreen.getX1() - getX()) * animationSpeed).ease(TweenEquations.easeNone).target(cakeTowerGameScreen.getX1()))
                    .end();
            sequence.setCallback(
                    new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            // On arrival, tutorial actors are added, and after a 2 s pause the
                            // piece slides to the right limit.
                            cakeTowerGameScreen.getStageGame().addActor(new TutorialLines());
                            cakeTowerGameScreen.getStageGame().addActor(new TutorialHand());
                            Timeline sequence = Timeline.createSequence().push(Tween.set(CakePiece.this, 1).target(getX())).delay(2f);
                            Timeline tween = sequence.push(Tween.to(CakePiece.this, 1, animationSpeed * Math.abs(leftPointDstRight - cakeTowerGameScreen.getX1())).ease(TweenEquations.easeNone).target(leftPointDstRight));
                            tween.setCallback(
                                new TweenCallback() {
                                    @Override
                                    public void onEvent(int type, BaseTween<?> source) {
                                        // Five back-and-forth passes follow. Their targets are
                                        // fixed from getX() when the sequence is built, not
                                        // re-read between passes.
                                        Timeline sequence = Timeline.createSequence().push(Tween.set(CakePiece.this, 1).target(getX()));
                                        Timeline tween = sequence.push(Tween.to(CakePiece.this, 1, animationSpeed * Math.abs(leftPointDstRight + getWidth() / 2)).ease(TweenEquations.easeNone).target(getX() <= 0 ? leftPointDstRight : leftPointDstLeft))
                                                .push(Tween.to(CakePiece.this, 1, animationSpeed * Math.abs(leftPointDstRight + getWidth() / 2)).ease(TweenEquations.easeNone).target(getX() <= 0 ? 0 : leftPointDstRight))
                                                .push(Tween.to(CakePiece.this, 1, animationSpeed * Math.abs(leftPointDstRight + getWidth() / 2)).ease(TweenEquations.easeNone).target(getX() <= 0 ? leftPointDstRight : leftPointDstLeft))
                                                .push(Tween.to(CakePiece.this, 1, animationSpeed * Math.abs(leftPointDstRight + getWidth() / 2)).ease(TweenEquations.easeNone).target(getX() <= 0 ? 0 : leftPointDstRight))
                                                .push(Tween.to(CakePiece.this, 1, animationSpeed * Math.abs(leftPointDstRight + getWidth() / 2)).ease(TweenEquations.easeNone).target(getX() <= 0 ? leftPointDstRight : leftPointDstLeft));
                                        tween.setCallback(
                                            new TweenCallback() {
                                                @Override
                                                public void onEvent(int type, BaseTween<?> source) {
                                                    // Restarts the holder cycle toward the original
                                                    // target, so each loop adds another pair of tutorial
                                                    // actors.
                                                    startAnimation(true, targetX);
                                                }
                                            }
                                        );
                                        tween.start(Assets.getTweenManager());
                                    }
                                }
                            );
                            tween.start(Assets.getTweenManager());
                        }
                    }
            ).start(Assets.getTweenManager());
        }
    }

}
