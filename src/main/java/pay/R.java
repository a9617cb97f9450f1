package pay;

public final class R {
    private R() {
    }

    public static final class string {
        public static int payErrorText = 2131886341;

        private string() {
        }
    }
}
