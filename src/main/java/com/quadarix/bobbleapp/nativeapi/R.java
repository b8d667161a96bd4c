package com.quadarix.bobbleapp.nativeapi;

public final class R {
    public final static class string {

        private string() { }

        public final static int app_name = 2131951730;
    }

    private R() { }
}
