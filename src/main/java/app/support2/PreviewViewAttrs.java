/*
 * Holds one static array of two fixed int IDs, built once when the class loads.
 */
package app.support2;

public final class PreviewViewAttrs {
    public static final int[] attrIds;

    static {
        attrIds = new int[] { 2130903462, 2130903676 }; //给定两个值
    }
}
