package menu;

/**
 * Kind of a native menu item, sent by the engine as an int.
 */
public enum MenuItemType {
    ITEM(0),
    SEPARATOR(1);

    private final int value;

    MenuItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unknown value is taken as a plain item.
     */
    public static MenuItemType of(int value) {
        for (MenuItemType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return ITEM;
    }
}
