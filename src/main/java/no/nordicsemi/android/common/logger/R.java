package no.nordicsemi.android.common.logger;

public final class R {

    private R() {

    }


    public final static class drawable {

        private drawable() {

        }

        public static int ic_logger = 2131165283;
    }


    public final static class string {

        private string() {

        }

        public static int open_logger = 2131689575;
    }
}
