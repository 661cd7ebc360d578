/*
 * The public counters start at one for the kind of the first app and at zero for the other kind.
 */
package unnamed;

/**
 * How many system and data (non-system) apps are in one app category.
 */
public final class CategoryCount {
    public int systemCount;
    public int dataCount;

    /**
     * Counts the first app seen in the category.
     */
    public CategoryCount(boolean isSystemApp) {
        if (isSystemApp) {
            systemCount = 1;
        } else {
            dataCount = 1;
        }
    }
}
