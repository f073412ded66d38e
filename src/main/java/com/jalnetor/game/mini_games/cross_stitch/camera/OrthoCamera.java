/*
 * An orthographic camera whose projection is shifted by a fractional origin of the virtual
 * resolution, so the point given to setPosition need not be the view's centre. resize chooses a
 * virtual resolution from the screen's shape, updateViewport turns it into viewport sizes, and
 * update rebuilds all matrices with the origin offset.
 */
package com.jalnetor.game.mini_games.cross_stitch.camera;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.jalnetor.game.Const;

/**
 * The OrthoCamera is a simple OrthogonalCamera extension, for use in a
 * {@link VirtualViewport}-style of setup.
 */
public class OrthoCamera extends OrthographicCamera implements Const {
    VirtualViewport virtualViewport;
    /**
     * Scratch vector reused by update for the look-at target, so no vector is allocated per frame.
     */
    Vector3 tmp = new Vector3();

    // camera origin as a fraction of the viewport size
    Vector2 origin = new Vector2();
    /**
     * Last point passed to setPosition, kept before the origin offset is subtracted.
     */
    Vector2 pos = new Vector2();



    public OrthoCamera(){
        this(new VirtualViewport(1280.0F, 720.0F));
    }

    public OrthoCamera(VirtualViewport virtualViewport, float originX, float originY) {
        super();
        this.virtualViewport = virtualViewport;
        origin.set(originX, originY);
    }

    public Vector2 getPos() {
        return pos;
    }

    public OrthoCamera(VirtualViewport virtualViewport) {
        this(virtualViewport, 0, 0);
    }

    public void resize() {
        // A screen narrower than it is tall gets 1280x720, any other gets 720x1280; a new viewport
        // object is built on each call.
        VirtualViewport applicationViewport = Gdx.graphics.getWidth() < Gdx.graphics.getHeight() ? new VirtualViewport(1280.0F, 720.0F) : new VirtualViewport(720.0F, 1280.0F);
        setVirtualViewport(applicationViewport);
        updateViewport();
    }

    public void setVirtualViewport(VirtualViewport virtualViewport) {
        this.virtualViewport = virtualViewport;
    }

    /**
     * Uses the whole screen as the viewport, flips screen y into world y, and returns a fresh
     * vector each call.
     */
    public Vector2 unprojectCoordinates(float x, float y) {
        Vector3 vec3 = new Vector3(x, y, 0);
        unproject(vec3); // Unproject the coordinates
        return new Vector2(vec3.x, vec3.y);
    }

    @Override
    public void update() {
        // Replaces the parent's update so the edges are offset by virtualWidth*origin.x and
        // virtualHeight*origin.y. Example: viewport 1280 wide, zoom 1, virtual width 1280,
        // origin.x 0.5 gives left 0 and right 1280; with origin 0 the view stays centred on
        // position.
        float left = -viewportWidth * zoom / 2 + virtualViewport.getVirtualWidth() * origin.x;
        float right = viewportWidth * zoom / 2 + virtualViewport.getVirtualWidth() * origin.x;
        float bottom = -viewportHeight * zoom / 2 + virtualViewport.getVirtualHeight() * origin.y;
        float top = viewportHeight * zoom / 2 + virtualViewport.getVirtualHeight() * origin.y;

        projection.setToOrtho(left, right, bottom, top, Math.abs(near), Math.abs(far));
        view.setToLookAt(position, tmp.set(position).add(direction), up);
        combined.set(projection);
        Matrix4.mul(combined.val, view.val);
        invProjectionView.set(combined);
        Matrix4.inv(invProjectionView.val);
        frustum.update(invProjectionView);
    }



    public void updateViewport() {
        // setToOrtho also resets position and calls update, so an earlier setPosition is
        // overwritten.
        setToOrtho(false, virtualViewport.getWidth(), virtualViewport.getHeight());
    }

    public void setPosition(float x, float y){
        // update must run after this for the new position to reach the matrices.
        position.set(x - viewportWidth*origin.x, y - viewportHeight*origin.y, 0);
        pos.set(x, y);
    }

}
