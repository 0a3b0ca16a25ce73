/*
 * Holds four custom attribute ids; each attribute's index in the array follows the listed order.
 */
package app.res;

public final class AttrIds {
    public static final int[] ATTRS = new int[] { com.galrifen.elnotia.R.attr.en_backgroundColor, com.galrifen.elnotia.R.attr.en_constraintHeight, com.galrifen.elnotia.R.attr.en_intrinsicContentHeight, com.galrifen.elnotia.R.attr.en_tintColor };
}
