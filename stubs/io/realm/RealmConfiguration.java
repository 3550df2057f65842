// Stand-in for Realm's io.realm.RealmConfiguration (the real library needs Android-only native code): names the file a Realm is kept in.
package io.realm;

import java.io.File;

public class RealmConfiguration {

    private final File file;

    RealmConfiguration(File file) {
        this.file = file;
    }

    File getFile() {
        return file;
    }

    public static class Builder {

        private final File file;

        /** Uses the file set by Realm.init(Context). */
        public Builder() {
            file = Realm.defaultFile();
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(file);
        }
    }
}
