/*
 * Serializable description of one app module in the module listing: an id, a name, its list of
 * ModuleMenu entries, three color strings and an image id. Everything except the menu list is
 * fixed at construction, and set_menus can swap the list later.
 */
package com.fendatro.corelib.model.Module;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description : AppModule model to create instance for
 * module listing
 */
public class AppModule implements Serializable{
    final String _moduleId;
    final String module;
    /**
     * The list is held by reference, not copied, so changes made through the list passed in or the
     * one returned by get_menus show up here.
     */
    private ArrayList<ModuleMenu> menus;
    final String _textColor;
    final String _topColor;
    final String _bottomColor;
    final int _imageId;

    public AppModule(String pModuleId, String pModuleName,
                     ArrayList<ModuleMenu> pMenus, String pTextColor,
                     String pTopColor, String pBottomColor, int pImageId) {
        _moduleId = pModuleId;
        module = pModuleName;
        menus = pMenus;

        _textColor = pTextColor;
        _topColor = pTopColor;
        _bottomColor = pBottomColor;

        _imageId = pImageId;
    }

    public String get_moduleId() {
        return _moduleId;
    }

    /**
     * getModule and get_moduleName both return the same field.
     */
    public String getModule() {
        return module;
    }


    public String get_moduleName() {
        return module;
    }

    public ArrayList<ModuleMenu> get_menus() {
        return menus;
    }


    public void set_menus(ArrayList<ModuleMenu> pMenus) {
        this.menus = pMenus;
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



}
