/*
 * Keeps the option values a camera accepts and answers whether one Control value is among them.
 * isAllowed picks a collection by the exact runtime class of the value. For Audio, Grid, Mode,
 * VideoCodec, AudioCodec, Engine and Preview it takes every constant of that enum. For Facing,
 * Flash, Hdr, WhiteBalance and PictureFormat it takes the matching set field, and for any other
 * class an empty list. Those five sets start empty, so they must be filled before isAllowed can
 * return true for their types.
 */
package camera.support;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.AudioCodec;
import com.otaliastudios.cameraview.controls.Control;
import com.otaliastudios.cameraview.controls.Engine;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Grid;
import com.otaliastudios.cameraview.controls.Hdr;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.controls.Preview;
import com.otaliastudios.cameraview.controls.VideoCodec;
import com.otaliastudios.cameraview.controls.WhiteBalance;

/**
 * Holds the supported values of each option and checks values against them.
 */
public abstract class ValueValidator {

    /**
     * Read by isAllowed for WhiteBalance values; the numbers passed to each HashSet are initial
     * capacities, not limits.
     */
    public Set<WhiteBalance> modeSet = new HashSet<>(5);
    /**
     * Read by isAllowed for Facing values.
     */
    public Set<Facing> effectSet = new HashSet<>(2);
    /**
     * Read by isAllowed for Flash values.
     */
    public Set<Flash> filterSet = new HashSet<>(4);
    /**
     * Read by isAllowed for Hdr values.
     */
    public Set<Hdr> flashSet = new HashSet<>(2);
    public Set<com.otaliastudios.cameraview.size.Size> markerSet = new HashSet<>(15);
    public Set<com.otaliastudios.cameraview.size.Size> tagSet = new HashSet<>(5);
    public Set<com.otaliastudios.cameraview.size.AspectRatio> gestureSet = new HashSet<>(4);
    public Set<com.otaliastudios.cameraview.size.AspectRatio> pinchSet = new HashSet<>(3);
    /**
     * Read by isAllowed for PictureFormat values.
     */
    public Set<PictureFormat> zoomSet = new HashSet<>(2);
    public Set<Integer> sizeSet = new HashSet<>(2);
    public float minExposure;
    public float maxExposure;
    public float minZoom;
    public float maxZoom;
    public boolean hasFlash;
    public boolean hasFocus;
    public boolean hasGrid;

    /**
     * Whether the given object is allowed.
     * @param value object to check
     * @return whether this object is allowed
     */
    public final boolean isAllowed(Control value) {
        // A raw Collection lets each branch assign a list or set of a different element type;
        // contains takes any Object.
        Collection collection;
        // getClass throws NullPointerException on a null value, and equals matches only the exact
        // class, so a value of any other class gets the empty list and false.
        Class clazz = value.getClass();
        if (clazz.equals(Audio.class)) {
            collection = Arrays.asList(Audio.values());
        } else if (clazz.equals(Facing.class)) {
            collection = Collections.unmodifiableSet(effectSet);
        } else if (clazz.equals(Flash.class)) {
            collection = Collections.unmodifiableSet(filterSet);
        } else if (clazz.equals(Grid.class)) {
            collection = Arrays.asList(Grid.values());
        } else if (clazz.equals(Hdr.class)) {
            collection = Collections.unmodifiableSet(flashSet);
        } else if (clazz.equals(Mode.class)) {
            collection = Arrays.asList(Mode.values());
        } else if (clazz.equals(VideoCodec.class)) {
            collection = Arrays.asList(VideoCodec.values());
        } else if (clazz.equals(AudioCodec.class)) {
            collection = Arrays.asList(AudioCodec.values());
        } else if (clazz.equals(WhiteBalance.class)) {
            collection = Collections.unmodifiableSet(modeSet);
        } else if (clazz.equals(Engine.class)) {
            collection = Arrays.asList(Engine.values());
        } else if (clazz.equals(Preview.class)) {
            collection = Arrays.asList(Preview.values());
        } else if (clazz.equals(PictureFormat.class)) {
            collection = Collections.unmodifiableSet(zoomSet);
        } else {
            collection = Collections.emptyList();
        }
        // Example: with filterSet holding one Flash value, only that value returns true and every
        // other Flash value returns false.
        return collection.contains(value);
    }

}
