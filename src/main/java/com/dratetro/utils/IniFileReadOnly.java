package com.dratetro.utils;

/// a settings file that is read like IniFile and never written
public class IniFileReadOnly extends IniFile {

    public IniFileReadOnly(String path, String initialContent) {
        super(path, initialContent);
    }

    @Override
    public void save() {
    }
}
