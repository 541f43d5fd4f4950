package net.zalsabex.multipletextview.library;

public final class R {

    public static final class attr {
        public static final int columnNum = 0x7f040074;
        public static final int overspread = 0x7f040176;
        public static final int textBackground = 0x7f040269;
        public static final int textColor = 0x7f04026a;
        public static final int textLineMargin = 0x7f040270;
        public static final int textPaddingBottom = 0x7f040271;
        public static final int textPaddingLeft = 0x7f040272;
        public static final int textPaddingRight = 0x7f040273;
        public static final int textPaddingTop = 0x7f040274;
        public static final int textSize = 0x7f040275;
        public static final int textWordMargin = 0x7f040276;
    }


    public static final class string {
        public static final int app_name = 0x7f0f0073;
    }

    public static final class styleable {
        public static final int[] MultipleTextViewGroup = {
                0x7f040074, 0x7f040176, 0x7f040269, 0x7f04026a, 0x7f040270,
                0x7f040271, 0x7f040272, 0x7f040273, 0x7f040274, 0x7f040275,
                0x7f040276
        };
        public static final int MultipleTextViewGroup_columnNum = 0;
        public static final int MultipleTextViewGroup_overspread = 1;
        public static final int MultipleTextViewGroup_textBackground = 2;
        public static final int MultipleTextViewGroup_textColor = 3;
        public static final int MultipleTextViewGroup_textLineMargin = 4;
        public static final int MultipleTextViewGroup_textPaddingBottom = 5;
        public static final int MultipleTextViewGroup_textPaddingLeft = 6;
        public static final int MultipleTextViewGroup_textPaddingRight = 7;
        public static final int MultipleTextViewGroup_textPaddingTop = 8;
        public static final int MultipleTextViewGroup_textSize = 9;
        public static final int MultipleTextViewGroup_textWordMargin = 10;
    }
}
