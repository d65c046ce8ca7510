/*
 * Exposes fourteen fixed int identifiers as one public static array for other code to read.
 */
package app.editor;

public final class AttrIds {
     public static final int[] attrIds = new int[]{2130968931, 2130968935, 2130969205, 2130969206, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969481};
}
