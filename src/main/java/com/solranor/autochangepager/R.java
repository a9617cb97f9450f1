package com.solranor.autochangepager;

public final class R {

    public static final class animator {
        public static int a = 2130837538;

        private animator() {
        }
    }

    public static final class attr {
        public static int A = 2130969340;
        public static int B = 2130969385;
        public static int C = 2130969397;
        public static int D = 2130969398;
        public static int E = 2130969809;
        public static int a = 2130968812;
        public static int b = 2130968813;
        public static int c = 2130968814;
        public static int d = 2130968815;
        public static int e = 2130968816;
        public static int f = 2130968817;
        public static int g = 2130968818;
        public static int h = 2130968819;
        public static int i = 2130968821;
        public static int j = 2130968822;
        public static int k = 2130968823;
        public static int l = 2130968824;
        public static int m = 2130968825;
        public static int n = 2130968940;
        public static int o = 2130969154;
        public static int p = 2130969156;
        public static int q = 2130969157;
        public static int r = 2130969159;
        public static int s = 2130969160;
        public static int t = 2130969161;
        public static int u = 2130969162;
        public static int v = 2130969164;
        public static int w = 2130969166;
        public static int x = 2130969320;
        public static int y = 2130969338;
        public static int z = 2130969339;

        private attr() {
        }
    }

    public static final class bool {
        public static int a = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static int a = 2131100528;
        public static int b = 2131100529;
        public static int c = 2131100530;
        public static int d = 2131100535;
        public static int e = 2131100540;
        public static int f = 2131100541;
        public static int g = 2131100542;

        private color() {
        }
    }

    public static final class dimen {
        public static int a = 2131165357;
        public static int b = 2131165358;
        public static int c = 2131165359;
        public static int d = 2131165360;
        public static int e = 2131165361;
        public static int f = 2131166104;
        public static int g = 2131166105;
        public static int h = 2131166106;
        public static int i = 2131166107;
        public static int j = 2131166108;
        public static int k = 2131166109;
        public static int l = 2131166110;
        public static int m = 2131166111;
        public static int n = 2131166112;
        public static int o = 2131166113;
        public static int p = 2131166114;
        public static int q = 2131166115;
        public static int r = 2131166116;
        public static int s = 2131166117;
        public static int t = 2131166118;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int a = 2131232159;
        public static int b = 2131232160;
        public static int c = 2131232161;
        public static int d = 2131232162;
        public static int e = 2131232163;
        public static int f = 2131232164;
        public static int g = 2131232165;
        public static int h = 2131232166;
        public static int i = 2131232168;
        public static int j = 2131232169;
        public static int k = 2131232170;
        public static int l = 2131232171;
        public static int m = 2131232245;
        public static int n = 2131232359;
        public static int o = 2131232407;

        private drawable() {
        }
    }

    public static final class id {
        public static int indicator = 2131296858;
        public static int B = 2131296859;
        public static int C = 2131296865;
        public static int D = 2131296875;
        public static int pager_image = 2131296884;
        public static int F = 2131296943;
        public static int G = 2131296949;
        public static int H = 2131296950;
        public static int I = 2131297026;
        public static int J = 2131297141;
        public static int K = 2131297142;
        public static int L = 2131297145;
        public static int M = 2131297146;
        public static int N = 2131297147;
        public static int O = 2131297174;
        public static int P = 2131297297;
        public static int Q = 2131297300;
        public static int R = 2131297301;
        public static int S = 2131297390;
        public static int T = 2131297415;
        public static int U = 2131297424;
        public static int V = 2131297455;
        public static int W = 2131297463;
        public static int X = 2131297464;
        public static int Y = 2131297492;
        public static int Z = 2131297498;
        public static int a = 2131296322;
        public static int a0 = 2131297514;
        public static int b = 2131296330;
        public static int b0 = 2131297605;
        public static int c = 2131296332;
        public static int d = 2131296334;
        public static int e = 2131296342;
        public static int f = 2131296345;
        public static int g = 2131296374;
        public static int auto_pager = 2131296379;
        public static int i = 2131296403;
        public static int j = 2131296408;
        public static int k = 2131296477;
        public static int l = 2131296489;
        public static int m = 2131296492;
        public static int n = 2131296494;
        public static int o = 2131296505;
        public static int p = 2131296508;
        public static int q = 2131296509;
        public static int r = 2131296604;
        public static int s = 2131296606;
        public static int t = 2131296653;
        public static int u = 2131296654;
        public static int v = 2131296655;
        public static int w = 2131296683;
        public static int x = 2131296788;
        public static int y = 2131296813;
        public static int z = 2131296815;

        private id() {
        }
    }

    public static final class integer {
        public static int a = 2131361796;
        public static int b = 2131361876;

        private integer() {
        }
    }

    public static final class layout {
        public static int auto_pager_group = 2131493128;
        public static int pager_item = 2131493135;
        public static int c = 2131493268;
        public static int d = 2131493269;
        public static int e = 2131493270;
        public static int f = 2131493271;
        public static int g = 2131493272;
        public static int h = 2131493273;
        public static int i = 2131493274;
        public static int j = 2131493275;
        public static int k = 2131493276;
        public static int l = 2131493277;
        public static int m = 2131493278;
        public static int n = 2131493279;
        public static int o = 2131493280;
        public static int p = 2131493281;
        public static int q = 2131493282;

        private layout() {
        }
    }

    public static final class string {
        public static int a = 2131886341;
        public static int b = 2131887115;

        private string() {
        }
    }

    public static final class style {
        public static int a = 2131952163;
        public static int b = 2131952164;
        public static int c = 2131952165;
        public static int d = 2131952166;
        public static int e = 2131952167;
        public static int f = 2131952168;
        public static int g = 2131952169;
        public static int h = 2131952170;
        public static int i = 2131952171;
        public static int j = 2131952172;
        public static int k = 2131952540;
        public static int l = 2131952541;
        public static int m = 2131952856;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] A = new int[]{2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163};
        public static int B = 0;
        public static int C = 1;
        public static int D = 2;
        public static int E = 3;
        public static int F = 4;
        public static int G = 5;
        public static int H = 6;
        public static int I = 7;
        public static int[] J = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969154, 2130969164, 2130969165, 2130969166, 2130970031};
        public static int K = 0;
        public static int L = 1;
        public static int M = 2;
        public static int N = 3;
        public static int O = 4;
        public static int P = 5;
        public static int Q = 6;
        public static int R = 7;
        public static int S = 8;
        public static int T = 9;
        public static int[] a = new int[]{2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825};
        public static int b = 0;
        public static int c = 1;
        public static int d = 2;
        public static int e = 3;
        public static int f = 4;
        public static int g = 5;
        public static int h = 6;
        public static int i = 7;
        public static int j = 8;
        public static int k = 9;
        public static int l = 10;
        public static int m = 11;
        public static int n = 12;
        public static int o = 13;
        public static int[] p = new int[]{2130969320, 2130969809};
        public static int q = 0;
        public static int r = 1;
        public static int[] s = new int[]{16842931, 2130969338, 2130969339, 2130969340, 2130969385, 2130969397, 2130969398};
        public static int t = 0;
        public static int u = 1;
        public static int v = 2;
        public static int w = 3;
        public static int x = 4;
        public static int y = 5;
        public static int z = 6;

        private styleable() {
        }
    }

    private R() {
    }
}
