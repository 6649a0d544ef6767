package com.dralatec.game.common;

public final class R {
    private R() {
    }

    public static final class style {
        public static int YXAppTheme = 2131755368;

        private style() {
        }
    }
}
