package com.solranor.push;

public final class R {
    private R() {}

    public static final class layout {
        public static int layoutSlot1 = 2131493094;
        private layout() {}
    }

    public static final class id {
        public static int idSlot27 = 2131296727;
        public static int idSlot28 = 2131296728;
        public static int idSlot29 = 2131296729;
        public static int idSlot30 = 2131296730;
        public static int idSlot31 = 2131296731;
        public static int idSlot32 = 2131296732;
        public static int idSlot33 = 2131296733;
        public static int idSlot34 = 2131296734;
        public static int idSlot35 = 2131296735;
        public static int idSlot36 = 2131296736;
        public static int idSlot37 = 2131296737;
        public static int idSlot38 = 2131296738;
        public static int idSlot39 = 2131296739;
        public static int idSlot40 = 2131296740;
        public static int idSlot41 = 2131296741;
        public static int idSlot42 = 2131296742;
        public static int idSlot43 = 2131296743;
        public static int idSlot44 = 2131296744;
        public static int idSlot45 = 2131296745;
        public static int idSlot46 = 2131296746;
        public static int idSlot47 = 2131296747;
        public static int idSlot48 = 2131296748;
        public static int idSlot49 = 2131296749;
        public static int idSlot50 = 2131296750;
        public static int idSlot51 = 2131296751;
        public static int idSlot52 = 2131296752;
        private id() {}

        public static int idSlot1 = 2131296701;
        public static int idSlot2 = 2131296702;
        public static int idSlot3 = 2131296703;
        public static int idSlot4 = 2131296704;
        public static int idSlot5 = 2131296705;
        public static int idSlot6 = 2131296706;
        public static int idSlot7 = 2131296707;
        public static int idSlot8 = 2131296708;
        public static int idSlot9 = 2131296709;
        public static int idSlot10 = 2131296710;
        public static int idSlot11 = 2131296711;
        public static int idSlot12 = 2131296712;
        public static int idSlot13 = 2131296713;
        public static int idSlot14 = 2131296714;
        public static int idSlot15 = 2131296715;
        public static int idSlot16 = 2131296716;
        public static int idSlot17 = 2131296717;
        public static int idSlot18 = 2131296718;
        public static int idSlot19 = 2131296719;
        public static int idSlot20 = 2131296720;
        public static int idSlot21 = 2131296721;
        public static int idSlot22 = 2131296722;
        public static int idSlot23 = 2131296723;
        public static int idSlot24 = 2131296724;
        public static int idSlot25 = 2131296725;
        public static int idSlot26 = 2131296726;
    }

    public static final class drawable {
        public static int drawableSlot1 = 2131232213;
        public static int drawableSlot2 = 2131232214;
        public static int drawableSlot3 = 2131232286;
        private drawable() {}
    }

    public static final class string {
        public static int stringSlot1 = 2131886341;
        private string() {}
    }

    public static final class raw {
        public static int rawSlot1 = 2131820544;
        private raw() {}
    }
}
