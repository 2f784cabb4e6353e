package com.github.zalbevik.view;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static int italic = 2131230984;
        public static int normal = 2131231075;
    }
}
