package com.sysaren.linkme.lib.secure;

public interface ILibSecureContract {

    /**
     * Lower-case hex digest of the values concatenated in the given order (null as ""), followed
     * by the key type's key. The server checks it with its own field order.
     */
    String getSignature(SingleKeyType keyType, SingleType type, String... values);

    enum SingleKeyType {
        LINKME("LINKME_SIGN_KEY");

        final String key;

        SingleKeyType(String key) {
            this.key = key;
        }
    }

    enum SingleType {
        SHA256("SHA-256");

        final String algorithm;

        SingleType(String algorithm) {
            this.algorithm = algorithm;
        }
    }

    class Factory {
        private static final ILibSecureContract INSTANCE = new LibSecureImpl();

        public static ILibSecureContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
