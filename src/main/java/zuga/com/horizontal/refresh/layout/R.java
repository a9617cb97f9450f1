package zuga.com.horizontal.refresh.layout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int attrOne = 2130968996;
        public static int attrTwo = 2130968997;
        public static int attrThree = 2130968998;

        private attr() {
        }
    }

    public static final class color {
        public static int colorOne = 2131099854;
        public static int colorTwo = 2131099855;

        private color() {
        }
    }

    public static final class drawable {
        public static int drawableUpperA = 2131230875;
        public static int drawableUpperB = 2131230876;
        public static int drawableUpperC = 2131230877;
        public static int drawableUpperD = 2131230878;
        public static int drawableUpperE = 2131230879;
        public static int drawableUpperF = 2131230880;
        public static int drawableUpperG = 2131230881;
        public static int drawableUpperH = 2131230882;
        public static int drawableUpperI = 2131230883;
        public static int drawableUpperJ = 2131230884;
        public static int drawableUpperK = 2131230885;
        public static int drawableUpperL = 2131230886;
        public static int drawableUpperM = 2131230887;
        public static int drawableUpperN = 2131230888;
        public static int drawableUpperO = 2131230889;
        public static int drawableUpperP = 2131230890;
        public static int drawableUpperQ = 2131230891;
        public static int drawableUpperR = 2131230892;
        public static int drawableUpperS = 2131230893;
        public static int drawableUpperT = 2131231901;
        public static int drawableUpperU = 2131232032;
        public static int drawableUpperV = 2131232042;
        public static int drawableUpperW = 2131232223;
        public static int drawableUpperX = 2131232235;
        public static int drawableLowerA = 2131230849;
        public static int drawableLowerB = 2131230850;
        public static int drawableLowerC = 2131230851;
        public static int drawableLowerD = 2131230852;
        public static int drawableLowerE = 2131230853;
        public static int drawableLowerF = 2131230854;
        public static int drawableLowerG = 2131230855;
        public static int drawableLowerH = 2131230856;
        public static int drawableLowerI = 2131230857;
        public static int drawableLowerJ = 2131230858;
        public static int drawableLowerK = 2131230859;
        public static int drawableLowerL = 2131230860;
        public static int drawableLowerM = 2131230861;
        public static int drawableLowerN = 2131230862;
        public static int drawableLowerO = 2131230863;
        public static int drawableLowerP = 2131230864;
        public static int drawableLowerQ = 2131230865;
        public static int drawableLowerR = 2131230866;
        public static int drawableLowerS = 2131230867;
        public static int drawableLowerT = 2131230868;
        public static int drawableLowerU = 2131230869;
        public static int drawableLowerV = 2131230870;
        public static int drawableLowerW = 2131230871;
        public static int drawableLowerX = 2131230872;
        public static int drawableLowerY = 2131230873;
        public static int drawableLowerZ = 2131230874;

        private drawable() {
        }
    }

    public static final class id {
        public static int idOne = 2131296372;
        public static int idTwo = 2131296453;
        public static int idThree = 2131296792;
        public static int idFour = 2131297265;
        public static int idFive = 2131297288;
        public static int idSix = 2131297289;
        public static int idSeven = 2131297402;

        private id() {
        }
    }

    public static final class layout {
        public static int layoutOne = 2131493104;
        public static int layoutTwo = 2131493168;
        public static int layoutThree = 2131493386;

        private layout() {
        }
    }

    public static final class string {
        public static int stringOne = 2131886341;
        public static int stringTwo = 2131886534;

        private string() {
        }
    }

    public static final class styleable {
        public static int styleableFlag = 0;
        public static int styleableOne = 1;
        public static int styleableTwo = 2;
        public static int[] styleableIds = new int[]{2130968996, 2130968997, 2130968998};

        private styleable() {
        }
    }
}
