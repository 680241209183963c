/*
 * Immutable, serializable leaf of the module menu tree with an id, a name, colors and an image id,
 * all set at construction and exposed through getters.
 */
package com.fendatro.corelib.model.Module;

import java.io.Serializable;

/**
 * Sub-Menu (pSubMenuId + pSubMenuName) to create module UI.
 */
public class ModuleSubMenu implements Serializable {
    final String _subMenuId;
    final String _subMenuName;
    final String _textColor;
    final String _topColor;
    final String _bottomColor;
    final int _imageId;

    /**
     * Copy constructor called by ModuleMenu's copy constructor. Every field is final and a String
     * or int, so the copy shares nothing mutable with the source. A null pSubMenu throws
     * NullPointerException.
     */
    public ModuleSubMenu(ModuleSubMenu pSubMenu) {
        _subMenuId = pSubMenu._subMenuId;
        _subMenuName = pSubMenu._subMenuName;
        _textColor = pSubMenu._textColor;
        _topColor = pSubMenu._topColor;
        _bottomColor = pSubMenu._bottomColor;
        _imageId = pSubMenu._imageId;
    }

    /**
     * Strings are stored as given, including null.
     */
    public ModuleSubMenu(String pSubMenuId, String pSubMenuName,
                         String pTextColor, String pTopColor, String pBottomColor, int pImageId) {
        _subMenuId = pSubMenuId;
        _subMenuName = pSubMenuName;
        _textColor = pTextColor;
        _topColor = pTopColor;
        _bottomColor = pBottomColor;
        _imageId = pImageId;
    }

    public String get_subMenuId() {
        return _subMenuId;
    }

    public String get_subMenuName() {
        return _subMenuName;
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
