/*
 * Serializable menu entry inside an AppModule, holding an id, a label, a type, a list of screen
 * names, ModuleSubMenu children, colors and an image id. The copy constructor builds independent
 * lists and sub-menus, while the field constructor keeps the lists it is given. getFirstScreen
 * gives the entry screen name or a fallback.
 */
package com.fendatro.corelib.model.Module;

import java.io.Serializable;
import java.util.ArrayList;

/**{@link AppModule}
 * Menu (pMenuId + pMenuName + pSubMenus) to create module UI.
 */
public class ModuleMenu implements Serializable {
    final String _menuId;
    final String menu;
    String label;
    String type;
    public ArrayList<String> screens;
    public ArrayList<ModuleSubMenu> _subMenus;

    /**
     * Copy constructor. screens is copied into a new list and each sub-menu is rebuilt through
     * ModuleSubMenu's copy constructor, so editing the copy's lists does not touch the source.
     * Null lists in the source become empty lists here, not null.
     */
    public ModuleMenu(ModuleMenu pModuleMenu) {
        _menuId = pModuleMenu._menuId;
        menu = pModuleMenu.menu;
        label = pModuleMenu.label;
        type = pModuleMenu.type;
        screens = new ArrayList<>();
        if (pModuleMenu.screens != null)
            for (String mScreenName : pModuleMenu.screens)
                screens.add(mScreenName);
        _subMenus = new ArrayList<>();
        if (pModuleMenu._subMenus != null)
            for (ModuleSubMenu mSubMenu : pModuleMenu._subMenus)
                _subMenus.add(new ModuleSubMenu(mSubMenu));
        _textColor = pModuleMenu._textColor;
        _topColor = pModuleMenu._topColor;
        _bottomColor = pModuleMenu._bottomColor;
        _imageId = pModuleMenu._imageId;
    }

    final String _textColor;
    final String _topColor;
    final String _bottomColor;
    final int _imageId;

    public ModuleMenu(String pMenuId, String pMenuName,
                      String pMenuType, ArrayList<String> pScreens, ArrayList<ModuleSubMenu> pSubMenus,
                      String pTextColor, String pTopColor, String pBottomColor, int pImageId) {
        _menuId = pMenuId;
        // menu is set from the id, not from pMenuName, so get_menu and get_menuId return the same
        // value. The name goes into label.
        menu = pMenuId;
        label = pMenuName;
        type = pMenuType;
        screens = pScreens;
        _subMenus = pSubMenus;
        _textColor = pTextColor;
        _topColor = pTopColor;
        _bottomColor = pBottomColor;

        _imageId = pImageId;
    }

    public String get_menuId() {
        return _menuId;
    }

    public String get_menu() {
        return menu;
    }

    public String get_menuName() {
        return label;
    }

    public void set_menuName(String pMenuName) {
        this.label = pMenuName;
    }

    public void set_menuType(String pType) {
        this.type = pType;
    }

    public String get_menuType() {
        return type;
    }

    public ArrayList<ModuleSubMenu> get_subMenus() {
        return _subMenus;
    }

    public String get_textColor() {
        return _textColor;
    }

    public String get_topColor() {
        return _topColor;
    }

    public String get_bottomColor() {
        return _bottomColor;
    }

    public int get_imageId() {
        return _imageId;
    }

    public ArrayList<String> get_screens() {
        return screens;
    }

    public String getFirstScreen() {
        // Returns "Unknown" when screens is null or empty, otherwise the first element; for
        // example ["HOME","LIST"] gives "HOME".
        String result = "Unknown";
        if (screens != null)
            if (screens.size() > 0)
                result = screens.get(0);
        return result;
    }
}
