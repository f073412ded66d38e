/*
 * Passes every call to a private ActorTweenAccessor, so groups get exactly the actor behaviour,
 * including its result for unknown types.
 */
package com.jalnetor.game.tween_engine;

import com.badlogic.gdx.scenes.scene2d.Group;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tween accessor for scene2d groups, with the same tween types as ActorTweenAccessor (a group is
 * an actor, so the values are read and written the same way).
 */
public class GroupTweenAccessor implements TweenAccessor<Group> {

    /**
     * There is one delegate per accessor; the delegate has no fields, so every call can share it.
     */
    private final ActorTweenAccessor actorTweenAccessor = new ActorTweenAccessor();

    @Override
    public int getValues(Group target, int tweenType, float[] returnValues) {
        return actorTweenAccessor.getValues(target, tweenType, returnValues);
    }

    @Override
    public void setValues(Group target, int tweenType, float[] newValues) {
        actorTweenAccessor.setValues(target, tweenType, newValues);
    }
}
