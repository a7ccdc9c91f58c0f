package effect.app.model;

/**
 * One entry of a bottom tool menu: its icon, the icon shown while it is active, and its title.
 */
public class MenuItemData {
    public int normalIcon;
    public int selectedIcon;
    public String title;

    public MenuItemData(int normalIcon, int selectedIcon, String title) {
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.title = title;
    }
}
