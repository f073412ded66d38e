/*
 * Orthographic camera whose projection is built from a virtual viewport size plus an origin
 * fraction, with optional world bounds that stop panning past the edges. translate records the
 * prior position; translateSafe moves, refreshes the frustum, reverts x or y if a bound box is in
 * view, then refreshes again. The bound boxes stay null until setWorldBounds is called, so
 * ensureBounds and isInsideBounds need that call first. resize and resizeLandscape swap in a
 * portrait or landscape virtual size and reset the ortho viewport.
 */
package com.jalnetor.game.camera;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.jalnetor.game.Const;

public class OrthoCamera extends OrthographicCamera implements Const {
    
    VirtualViewport virtualViewport;
    Vector3 tmp = new Vector3();
    Vector2 origin = new Vector2();

    /**
     * Set only by setPosition; translate moves position but not pos, so getPos returns the last
     * explicitly set point.
     */
    Vector2 pos = new Vector2();
    float rotation = 0;

    BoundingBox left;
    BoundingBox right;
    BoundingBox top;
    BoundingBox bottom = null;

    Vector3 lastPosition = new Vector3();

    public OrthoCamera(){
        this (new VirtualViewport(WIDTH, HEIGHT));
    }
    public OrthoCamera(VirtualViewport virtualViewport) {
        this (virtualViewport,0,0);
    }

    public OrthoCamera(VirtualViewport viewport, float originX, float originY) {
        this.virtualViewport = viewport;
        origin.set(originX, originY);
    }

    /**
     * Clamps the centre so the zoomed view stays inside 0..viewportWidth and 0..viewportHeight,
     * not the world bounds; with width 720, zoom 0.5 and x 100, half-width is 180, so x moves up
     * by 80 to 180.
     */
    private void snapCameraInView(){
        float l = viewportWidth * zoom / 2;//checking the left boundary of the screen with ref to the camera
        float b = viewportHeight * zoom / 2;//checking the bottom boundary of the screen with ref to the camera
        if (position.x - l < 0) position.x += Math.abs(position.x - l);
        else if (position.x + l > viewportWidth)
            position.x -= Math.abs(viewportWidth - (position.x + l));
        if (position.y + b > viewportHeight)
            position.y -= Math.abs((position.y + b) - viewportHeight);
        else if (position.y - b < 0) position.y += Math.abs(position.y - b);
    }

    /*
    * Zoom with bounds snapping
    * */
    public void attemptZoom(float newZoom) {
        // zoom only affects the projection in update, so callers must call update for the change
        // to show.
        zoom = newZoom;
        snapCameraInView();
    }

    public void ensureBounds(){
        // Uses the frustum from the last update; on overlap the whole x is reverted to its
        // pre-translate value, and z is forced to 0.
        if (frustum.boundsInFrustum(left) || frustum.boundsInFrustum(right)){
            position.set(lastPosition.x, position.y, 0);
        }
        if (frustum.boundsInFrustum(top) || frustum.boundsInFrustum(bottom)){
            position.set(position.x, lastPosition.y, 0);
        }
    }



    public Vector2 getPos() {
        return pos;
    }

    public float getRotation() {
        return rotation;
    }

    /*
    * Checks to see if the bounds intersect with the camera frustum
    * */
    public boolean isInsideBounds(){
        return frustum.boundsInFrustum(left) || frustum.boundsInFrustum(right)
                || frustum.boundsInFrustum(top) || frustum.boundsInFrustum(bottom);
    }

    public void resize(){
        setVirtualViewport(new VirtualViewport(720, 1280));
        updateViewport();
    }
    public void resizeLandscape(){
        setVirtualViewport(new VirtualViewport(1280, 720));
        updateViewport();
    }

    public void setPosition(float x, float y){
        this.position.set(x, y, 0);
        // Keeps pos in step with position, so getPos mirrors this point.
        pos.set(x, y);
    }
    public void setRotation(float r){
        // Rotates by the old angle minus the new one, so going from 10 to 30 calls rotate(-20) and
        // then records 30.
        rotate(rotation - r);
        this.rotation = r;
    }

    public void setVirtualViewport(VirtualViewport virtualViewport) {
        this.virtualViewport = virtualViewport;
    }

// ======= DEFINES THE LEFT RIGHT TOP BOTTOM BOUNDS
    public void setWorldBounds(int left, int bottom, int right, int top){
        // Each box is a zero-thickness segment: the left and right ones run from y 0 to top, the
        // top and bottom ones from x 0 to right.
        this.left = new BoundingBox(new Vector3(left, 0, 0), new Vector3(left, top, 0));
        this.right = new BoundingBox(new Vector3(right, 0, 0), new Vector3(right, top, 0));
        this.top = new BoundingBox(new Vector3(0, top, 0), new Vector3(right, top, 0));
        this.bottom = new BoundingBox(new Vector3(0, bottom, 0), new Vector3(right, bottom, 0));

    }

    @Override
    public void translate(float x, float y) {
        // Saved before moving so ensureBounds can roll back the axis that crossed a bound.
        lastPosition.set(position.x, position.y, 0);
        super.translate(x, y);
    }

    public void translateSafe(float x, float y){
        this.translate(x, y);
        update();
        ensureBounds();
        update();
    }

    public Vector2 unprojectCoordinates(float x, float y){
        // Allocates two new vectors per call; the y axis is flipped from screen to world
        // coordinates by unproject.
        Vector3 temp = new Vector3(x, y, 0);
        unproject(temp);
        return new Vector2(temp.x, temp.y);
    }

    @Override public void update(){
        // The origin fraction shifts the frustum by part of the virtual size; with origin (0.5, 0)
        // and virtual width 720, left and right both move 360 to the right of the centred extent.
        float l = -viewportWidth*zoom/2 + (virtualViewport.getVirtualWidth() * origin.x);
        float r = viewportWidth*zoom/2 + (virtualViewport.getVirtualWidth() * origin.x);
        float t = viewportHeight*zoom/2 + (virtualViewport.getVirtualHeight() * origin.y);
        float b = -viewportHeight*zoom/2 + (virtualViewport.getVirtualHeight() * origin.y);

        projection.setToOrtho(l, r, b, t, Math.abs(near), Math.abs(far));
        view.setToLookAt(position, tmp.set(position).add(direction), up);
        combined.set(projection);
        combined.mul(view);
        invProjectionView.set(combined);
        // The inverse is what frustum.update and unproject use to map clip space back to world
        // space.
        Matrix4.inv(invProjectionView.val);
        frustum.update(invProjectionView);
    }
    public void updateViewport(){
        // libGDX setToOrtho sets viewportWidth and viewportHeight to these sizes, centres position
        // on them and calls update.
        setToOrtho(false, virtualViewport.getWidth(), virtualViewport.getHeight());
    }
}
