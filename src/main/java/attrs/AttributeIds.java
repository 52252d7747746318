/*
 * Lists five R.attr ids in one shared array; code indexing into it depends on this exact order.
 */
package attrs;

import authenticator.passkey.two.factor.authentication.otp.R;

public abstract class AttributeIds {
    public static final int[] ATTRIBUTE_IDS = new int[]{
            R.attr.scanCornerColor,
            R.attr.scanCornerLength,
            R.attr.scanCornerThickness,
            R.attr.scanFrameHeight,
            R.attr.scanFrameWidth
    };
}
