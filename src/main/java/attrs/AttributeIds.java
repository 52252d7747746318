package attrs;

public abstract class AttributeIds {
    /**
     * One shared array instance serves every reader of this table.
     */
    public static final int[] ATTRIBUTE_IDS = new int[]{
            2130968915,
            2130968916,
            2130968917,
            2130969113,
            2130969115
    };
}
