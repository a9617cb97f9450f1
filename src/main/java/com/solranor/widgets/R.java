package com.solranor.widgets;

public final class R   {

    private R() {}

    public static final class attr   {

        private attr() {}

        public static int defaultButtonStyle = 2130968580;
        public static int defaultEditTextStyle = 2130968581;
        public static int b = 2130968581;
        public static int c = 2130968582;
        public static int d = 2130968776;
        public static int e = 2130968962;
        public static int f = 2130969018;

        public static int g = 2130969019;
        public static int h = 2130969020;
        public static int i = 2130969042;
        public static int j = 2130969207;

        public static int k = 2130969208;

        public static int l = 2130969228;

        public static int m = 2130969230;

        public static int n = 2130969419;
        public static int o = 2130969421;
        public static int p = 2130969422;
        public static int q = 2130969423;

        public static int r = 2130969519;

        public static int s = 2130969521;
        public static int t = 2130969523;

        public static int u = 2130969528;

        public static int v = 2130969537;
        public static int w = 2130969541;

        public static int x = 2130969723;
        public static int y = 2130969724;
        public static int z = 2130969725;

        public static int A = 2130969726;

        public static int B = 2130969812;

        public static int C = 2130969871;

        public static int D = 2130969910;

        public static int E = 2130969923;

        public static int F = 2130969932;

        public static int G = 2130969942;

        public static int H = 2130970006;

        public static int I = 2130970008;

        public static int J = 2130970019;

        public static int K = 2130970032;
        public static int verticalTextAppearanceButtonStyle = 2130970058;
        public static int verticalTextAppearanceEditTextStyle = 2130970059;
        public static int verticalTextAppearanceViewStyle = 2130970060;
    }

    public static final class color   {

        private color() {}

        public static int a = 2131099796;

    }

    public static final class dimen   {

        private dimen() {}

        public static int a = 2131165364;
        public static int b = 2131165365;

    }

    public static final class drawable   {

        private drawable() {}

        public static int a = 2131231439;

        public static int b = 2131231440;
        public static int c = 2131231441;
        public static int d = 2131231442;
        public static int e = 2131231443;
        public static int f = 2131231444;
        public static int g = 2131231445;
        public static int h = 2131231446;
        public static int i = 2131231447;
        public static int j = 2131231448;
        public static int k = 2131231449;
        public static int l = 2131231450;
        public static int m = 2131231451;
        public static int n = 2131231452;
        public static int o = 2131231453;
        public static int p = 2131231454;
        public static int q = 2131231455;
        public static int r = 2131231456;
        public static int s = 2131231457;
        public static int t = 2131231458;
        public static int u = 2131231459;
        public static int v = 2131231460;
        public static int w = 2131231461;
        public static int x = 2131231462;
        public static int y = 2131231463;
        public static int z = 2131231464;

        public static int A = 2131231465;
        public static int B = 2131231466;
        public static int C = 2131231467;
        public static int D = 2131231468;
        public static int E = 2131231469;
        public static int F = 2131231470;
        public static int G = 2131231471;
        public static int H = 2131231472;
        public static int I = 2131231473;
        public static int J = 2131231474;
        public static int K = 2131231475;
        public static int L = 2131231476;
        public static int M = 2131231477;
        public static int N = 2131231478;
        public static int O = 2131231479;
        public static int P = 2131231480;
        public static int Q = 2131231481;
        public static int R = 2131231482;
        public static int S = 2131231483;
        public static int T = 2131231484;
        public static int U = 2131231485;
        public static int V = 2131231486;
        public static int W = 2131231487;
        public static int X = 2131231488;
        public static int Y = 2131231489;
        public static int Z = 2131231490;

        public static int a0 = 2131231491;
        public static int b0 = 2131231492;
        public static int c0 = 2131231493;
        public static int d0 = 2131231494;
        public static int e0 = 2131231495;
        public static int f0 = 2131231496;
        public static int g0 = 2131231497;
        public static int h0 = 2131231498;
        public static int i0 = 2131231499;
        public static int j0 = 2131231500;
        public static int k0 = 2131231501;
        public static int l0 = 2131231502;
        public static int m0 = 2131231503;
        public static int n0 = 2131231504;
        public static int o0 = 2131231505;
        public static int p0 = 2131231506;
        public static int q0 = 2131231507;
        public static int r0 = 2131231508;
        public static int s0 = 2131231509;
        public static int t0 = 2131231510;
        public static int u0 = 2131231511;
        public static int v0 = 2131231512;
        public static int w0 = 2131231513;
        public static int x0 = 2131231514;
        public static int y0 = 2131231515;
        public static int z0 = 2131231516;

        public static int A0 = 2131231517;
        public static int B0 = 2131231518;
        public static int C0 = 2131231519;
        public static int D0 = 2131231520;
        public static int E0 = 2131231521;
        public static int F0 = 2131231522;
        public static int G0 = 2131231523;
        public static int H0 = 2131231524;
        public static int I0 = 2131231525;
        public static int J0 = 2131231526;
        public static int K0 = 2131231527;
        public static int L0 = 2131231528;
        public static int M0 = 2131231529;
        public static int N0 = 2131231530;
        public static int O0 = 2131231531;
        public static int P0 = 2131231532;
        public static int Q0 = 2131231533;
        public static int R0 = 2131231534;
        public static int S0 = 2131231535;
        public static int T0 = 2131231536;
        public static int U0 = 2131231537;
        public static int V0 = 2131231538;
        public static int W0 = 2131231539;
        public static int X0 = 2131231540;
        public static int Y0 = 2131231541;
        public static int Z0 = 2131231542;

        public static int a1 = 2131231543;
        public static int b1 = 2131231544;
        public static int c1 = 2131231545;
        public static int d1 = 2131231546;
        public static int e1 = 2131231547;
        public static int f1 = 2131231548;
        public static int g1 = 2131231549;
        public static int h1 = 2131231550;
        public static int i1 = 2131231551;
        public static int j1 = 2131231552;
        public static int k1 = 2131231553;
        public static int l1 = 2131231554;
        public static int m1 = 2131231555;
        public static int n1 = 2131231556;
        public static int o1 = 2131231557;
        public static int p1 = 2131231558;
        public static int q1 = 2131231559;
        public static int r1 = 2131231560;
        public static int s1 = 2131231561;
        public static int t1 = 2131231562;
        public static int u1 = 2131231563;
        public static int v1 = 2131231564;
        public static int w1 = 2131231565;
        public static int x1 = 2131231566;
        public static int y1 = 2131231567;
        public static int z1 = 2131231568;

        public static int A1 = 2131231569;
        public static int B1 = 2131231570;
        public static int C1 = 2131231571;
        public static int D1 = 2131231572;
        public static int E1 = 2131231573;
        public static int F1 = 2131231638;
        public static int G1 = 2131231639;
        public static int H1 = 2131231640;
        public static int I1 = 2131231657;

        public static int J1 = 2131231658;
        public static int K1 = 2131231659;
        public static int L1 = 2131231660;

        public static int M1 = 2131231661;
        public static int N1 = 2131231662;
        public static int O1 = 2131231663;

        public static int P1 = 2131231664;
        public static int Q1 = 2131231665;
        public static int R1 = 2131231666;

        public static int S1 = 2131231667;
        public static int T1 = 2131231668;
        public static int U1 = 2131231669;
        public static int V1 = 2131231670;
        public static int W1 = 2131231671;
        public static int X1 = 2131231672;
        public static int Y1 = 2131231673;
        public static int Z1 = 2131231674;

        public static int a2 = 2131231675;
        public static int b2 = 2131231676;
        public static int c2 = 2131231677;
        public static int d2 = 2131231678;
        public static int e2 = 2131231679;
        public static int f2 = 2131231680;
        public static int g2 = 2131231681;
        public static int h2 = 2131231682;
        public static int i2 = 2131231683;
        public static int j2 = 2131231684;
        public static int k2 = 2131231685;
        public static int l2 = 2131231686;
        public static int m2 = 2131231687;
        public static int n2 = 2131231688;
        public static int o2 = 2131231689;
        public static int p2 = 2131231690;
        public static int q2 = 2131231691;
        public static int r2 = 2131231692;
        public static int s2 = 2131231693;
        public static int t2 = 2131231694;
        public static int u2 = 2131231695;
        public static int v2 = 2131231696;
        public static int w2 = 2131231697;
        public static int x2 = 2131231698;
        public static int y2 = 2131231699;
        public static int z2 = 2131231700;

        public static int A2 = 2131231701;
        public static int B2 = 2131231702;
        public static int C2 = 2131231703;
        public static int D2 = 2131231704;
        public static int E2 = 2131231705;
        public static int F2 = 2131231706;
        public static int G2 = 2131231707;
        public static int H2 = 2131231708;
        public static int I2 = 2131231709;
        public static int J2 = 2131231710;
        public static int K2 = 2131231711;
        public static int L2 = 2131231712;
        public static int M2 = 2131231713;
        public static int N2 = 2131231714;
        public static int O2 = 2131231715;
        public static int P2 = 2131231716;
        public static int Q2 = 2131231717;
        public static int R2 = 2131231718;
        public static int S2 = 2131231719;
        public static int T2 = 2131231720;
        public static int U2 = 2131231721;
        public static int V2 = 2131231722;
        public static int W2 = 2131231723;
        public static int X2 = 2131231724;
        public static int Y2 = 2131231725;
        public static int Z2 = 2131231726;

        public static int a3 = 2131231727;
        public static int b3 = 2131231728;
        public static int c3 = 2131231729;
        public static int d3 = 2131231730;
        public static int e3 = 2131231731;
        public static int f3 = 2131231732;
        public static int g3 = 2131231733;
        public static int h3 = 2131231734;
        public static int i3 = 2131231735;
        public static int j3 = 2131231736;
        public static int k3 = 2131231737;
        public static int l3 = 2131231738;
        public static int m3 = 2131231739;
        public static int n3 = 2131231740;
        public static int o3 = 2131231741;
        public static int p3 = 2131231742;
        public static int q3 = 2131231743;
        public static int r3 = 2131231744;
        public static int s3 = 2131231745;
        public static int t3 = 2131231746;
        public static int u3 = 2131231747;
        public static int v3 = 2131231748;
        public static int w3 = 2131231749;
        public static int x3 = 2131231750;
        public static int y3 = 2131231751;
        public static int z3 = 2131231752;

        public static int A3 = 2131231753;
        public static int B3 = 2131231754;
        public static int C3 = 2131231755;
        public static int D3 = 2131231756;
        public static int E3 = 2131231757;
        public static int F3 = 2131231758;
        public static int G3 = 2131231759;
        public static int H3 = 2131231760;
        public static int I3 = 2131231761;
        public static int J3 = 2131231762;
        public static int K3 = 2131231763;
        public static int L3 = 2131231764;
        public static int M3 = 2131231765;
        public static int N3 = 2131231766;
        public static int O3 = 2131231767;
        public static int P3 = 2131231768;
        public static int Q3 = 2131231769;
        public static int R3 = 2131231770;
        public static int S3 = 2131231771;
        public static int T3 = 2131231772;
        public static int U3 = 2131231773;
        public static int V3 = 2131231774;
        public static int W3 = 2131231775;
        public static int X3 = 2131231776;
        public static int Y3 = 2131231777;
        public static int Z3 = 2131231778;

        public static int a4 = 2131231779;
        public static int b4 = 2131231780;
        public static int c4 = 2131231781;
        public static int d4 = 2131231782;
        public static int e4 = 2131231783;
        public static int f4 = 2131231784;
        public static int g4 = 2131231785;
        public static int h4 = 2131231786;
        public static int i4 = 2131231787;
        public static int j4 = 2131231788;
        public static int k4 = 2131231789;
        public static int l4 = 2131231790;
        public static int m4 = 2131231791;
        public static int n4 = 2131231792;
        public static int o4 = 2131231793;
        public static int p4 = 2131231794;
        public static int q4 = 2131231795;
        public static int r4 = 2131231796;
        public static int s4 = 2131231797;
        public static int t4 = 2131231798;
        public static int u4 = 2131231799;
        public static int v4 = 2131231800;
        public static int w4 = 2131231801;
        public static int x4 = 2131231802;
        public static int y4 = 2131231803;
        public static int z4 = 2131231804;

        public static int A4 = 2131231805;
        public static int B4 = 2131231806;
        public static int C4 = 2131231807;
        public static int D4 = 2131231808;
        public static int E4 = 2131231809;
        public static int F4 = 2131231810;
        public static int G4 = 2131231811;
        public static int H4 = 2131231812;
        public static int I4 = 2131231813;
        public static int J4 = 2131231814;
        public static int K4 = 2131231815;
        public static int L4 = 2131231816;
        public static int M4 = 2131231817;
        public static int N4 = 2131231818;
        public static int O4 = 2131231819;
        public static int P4 = 2131231820;
        public static int Q4 = 2131231821;
        public static int R4 = 2131231822;
        public static int S4 = 2131231823;
        public static int T4 = 2131231824;
        public static int U4 = 2131231825;
        public static int V4 = 2131231826;
        public static int W4 = 2131231827;
        public static int X4 = 2131231828;
        public static int Y4 = 2131231829;
        public static int Z4 = 2131231830;

        public static int a5 = 2131231831;
        public static int b5 = 2131231832;
        public static int c5 = 2131231833;
        public static int d5 = 2131231834;
        public static int e5 = 2131231835;
        public static int f5 = 2131231836;
        public static int g5 = 2131231837;
        public static int h5 = 2131231838;
        public static int i5 = 2131231839;
        public static int j5 = 2131231840;
        public static int k5 = 2131231841;
        public static int l5 = 2131231842;
        public static int m5 = 2131231843;
        public static int n5 = 2131231844;
        public static int o5 = 2131231845;
        public static int p5 = 2131231846;
        public static int q5 = 2131231847;
        public static int r5 = 2131231848;
        public static int s5 = 2131231849;
        public static int t5 = 2131231850;
        public static int u5 = 2131231851;
        public static int v5 = 2131231852;
        public static int w5 = 2131231853;
        public static int x5 = 2131232317;

    }

    public static final class id   {

        private id() {}

        public static int a = 2131296365;
        public static int b = 2131296408;

        public static int c = 2131296489;

        public static int d = 2131296492;
        public static int e = 2131296494;

        public static int f = 2131296604;

        public static int g = 2131296768;

        public static int h = 2131296771;

        public static int i = 2131296793;

        public static int j = 2131296943;

        public static int k = 2131297031;

        public static int l = 2131297033;

        public static int m = 2131297038;

        public static int n = 2131297039;

        public static int o = 2131297053;

        public static int p = 2131297104;

        public static int q = 2131297267;
        public static int r = 2131297268;

        public static int s = 2131297297;

        public static int t = 2131297393;

        public static int u = 2131297415;

        public static int v = 2131297514;

        public static int w = 2131297534;

        public static int x = 2131297586;

    }

    public static final class layout   {

        private layout() {}

        public static int a = 2131493351;

    }

    public static final class string   {

        private string() {}

        public static int a = 2131886534;
        public static int b = 2131887126;
        public static int c = 2131887127;
        public static int d = 2131887168;
        public static int e = 2131887176;
        public static int f = 2131887177;
        public static int g = 2131887270;
    }

    public static final class style   {

        private style() {}

        public static int a = 2131951628;

    }

    public static final class styleable   {

        private styleable() {}

        public static int[] a = {
                2130968580,
                2130968581,
                2130968582,
                2130970058,
                2130970059,
                2130970060

        };

        public static int b = 0;
        public static int c = 1;
        public static int d = 2;
        public static int e = 3;
        public static int f = 4;
        public static int g = 5;

        public static int[] VerticalRichTextView = {
                2130969018,
                2130969019,
                2130969020
        };

        public static int textSize = 1;
        public static int textColor = 2;
        public static int maxDrawableSize = 0;

        public static int[] VerticalSeekBar = {
                2130968962,
                2130969812,
                2130969932,
                2130969942,
                2130970006,
                2130970008,
                2130970019
        };

        public static int currentStep = 0;

        public static int stepCount = 1;

        public static int thumbColor = 2;

        public static int thumbSize = 3;

        public static int activeColor = 4;

        public static int trackColor = 5;

        public static int trackWidth = 6;

        public static int[] t = {
                2130968776,
                2130969042,
                2130969207,
                2130969208,
                2130969228,
                2130969230,
                2130969419,
                2130969421,
                2130969422,
                2130969423,
                2130969519,
                2130969521,
                2130969523,
                2130969528,
                2130969537,
                2130969541,
                2130969723,
                2130969724,
                2130969725,
                2130969726,
                2130969871,
                2130969910,
                2130969923,
                2130970032
        };

        public static int u = 0;

        public static int v = 1;

        public static int w = 2;

        public static int x = 3;

        public static int y = 4;

        public static int z = 5;

        public static int A = 6;

        public static int B = 7;

        public static int C = 8;

        public static int D = 9;

        public static int E = 10;

        public static int F = 11;

        public static int G = 12;

        public static int H = 13;

        public static int I = 14;

        public static int J = 15;

        public static int K = 16;

        public static int L = 17;

        public static int M = 18;

        public static int N = 19;

        public static int O = 20;

        public static int P = 21;

        public static int Q = 22;

        public static int R = 23;

    }
}
