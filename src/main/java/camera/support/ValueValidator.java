package camera.support;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import qb.f_2;
import qb.g_2;
import qb.h_2;
import qb.i_2;
import qb.j_2;
import qb.k_2;
import qb.l_2;
import qb.m_2;

/**
 * Holds the supported values of each option and checks values against them.
 */
public abstract class ValueValidator {

    /**
     * Only the mode, effect, filter, flash and zoom sets are consulted by isAllowed(); whatever is
     * put in them decides which of those values pass.
     */
    public Set<m_2> modeSet = new HashSet<>(5);
    public Set<qb.e_2> effectSet = new HashSet<>(2);
    public Set<f_2> filterSet = new HashSet<>(4);
    public Set<h_2> flashSet = new HashSet<>(2);
    public Set<jc.b_2> markerSet = new HashSet<>(15);
    public Set<jc.b_2> tagSet = new HashSet<>(5);
    public Set<jc.a_2> gestureSet = new HashSet<>(4);
    public Set<jc.a_2> pinchSet = new HashSet<>(3);
    public Set<j_2> zoomSet = new HashSet<>(2);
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
    public final boolean isAllowed(qb.c_2 value) {
        Collection collection;
        // Matches the exact runtime class, so a subclass of a listed type falls through to the
        // empty list and is rejected. A null value throws here.
        Class clazz = value.getClass();
        if (clazz.equals(qb.a_2.class)) {
            // Types checked against their own values() always pass for any instance of that type.
            collection = Arrays.asList(qb.a_2.values());
        } else if (clazz.equals(qb.e_2.class)) {
            collection = Collections.unmodifiableSet(effectSet);
        } else if (clazz.equals(f_2.class)) {
            collection = Collections.unmodifiableSet(filterSet);
        } else if (clazz.equals(g_2.class)) {
            collection = Arrays.asList(g_2.values());
        } else if (clazz.equals(h_2.class)) {
            collection = Collections.unmodifiableSet(flashSet);
        } else if (clazz.equals(i_2.class)) {
            collection = Arrays.asList(i_2.values());
        } else if (clazz.equals(l_2.class)) {
            collection = Arrays.asList(l_2.values());
        } else if (clazz.equals(qb.b_2.class)) {
            collection = Arrays.asList(qb.b_2.values());
        } else if (clazz.equals(m_2.class)) {
            collection = Collections.unmodifiableSet(modeSet);
        } else if (clazz.equals(qb.d_2.class)) {
            collection = Arrays.asList(qb.d_2.values());
        } else if (clazz.equals(k_2.class)) {
            collection = Arrays.asList(k_2.values());
        } else if (clazz.equals(j_2.class)) {
            collection = Collections.unmodifiableSet(zoomSet);
        } else {
            // Any type not listed here is never allowed.
            collection = Collections.emptyList();
        }
        return collection.contains(value);
    }

}
