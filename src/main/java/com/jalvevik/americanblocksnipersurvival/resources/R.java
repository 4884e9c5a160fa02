package com.jalvevik.americanblocksnipersurvival.resources;

public final class R {
    private R() {}

    public static final class xml {
        public static final int my_backup_rules = 0x7f0d0000;
        public static final int network_security_config = 0x7f0d0001;

        private xml() {}
    }
}
