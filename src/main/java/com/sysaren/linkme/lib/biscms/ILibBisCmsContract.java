package com.sysaren.linkme.lib.biscms;

import com.sysaren.linkme.lib.biscms.entity.ConfigConstant;

import java.util.List;

/** The CMS configuration of the user tab. */
public interface ILibBisCmsContract {
    /** The items last loaded for the column; empty before a load or when the column is missing. */
    List<ConfigConstant.Item> getItems(ConfigConstant.Column column);

    /** True when the column has items, else def. */
    boolean isOpen(ConfigConstant.Column column, boolean def);

    /** Loads every column of the user tab; the callback runs on the main thread. */
    void loadUser(LoaderCallback callback);

    interface LoaderCallback {
        void onLoadComplete(boolean success);
    }

    class Factory {
        private static final ILibBisCmsContract INSTANCE = new LibBisCmsImpl();

        public static ILibBisCmsContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
