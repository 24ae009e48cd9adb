package androidx.cardview;

public final class R {
    private R() {}

    public final static class attr {
        public final static int cardBackgroundColor = 2130968704;
        public final static int cardCornerRadius = 2130968705;
        public final static int cardElevation = 2130968706;
        public final static int cardMaxElevation = 2130968708;
        public final static int cardPreventCornerOverlap = 2130968709;
        public final static int cardUseCompatPadding = 2130968710;
        public final static int cardViewStyle = 2130968711;
        public final static int contentPadding = 2130968788;
        public final static int contentPaddingBottom = 2130968789;
        public final static int contentPaddingLeft = 2130968790;
        public final static int contentPaddingRight = 2130968791;
        public final static int contentPaddingTop = 2130968792;
        private attr() {}
    }

    public final static class color {
        public final static int cardview_dark_background = 2131099703;
        public final static int cardview_light_background = 2131099704;
        public final static int cardview_shadow_end_color = 2131099705;
        public final static int cardview_shadow_start_color = 2131099706;
        private color() {}
    }

    public final static class dimen {
        public final static int cardview_compat_inset_shadow = 2131165266;
        public final static int cardview_default_elevation = 2131165267;
        public final static int cardview_default_radius = 2131165268;
        private dimen() {}
    }

    public final static class style {
        public final static int Base_CardView = 2131886093;
        public final static int CardView = 2131886297;
        public final static int CardView_Dark = 2131886298;
        public final static int CardView_Light = 2131886299;
        private style() {}
    }

    public final static class styleable {
        public final static int[] CardView;
        public final static int CardView_android_minHeight = 1;
        public final static int CardView_android_minWidth = 0;
        public final static int CardView_cardBackgroundColor = 2;
        public final static int CardView_cardCornerRadius = 3;
        public final static int CardView_cardElevation = 4;
        public final static int CardView_cardMaxElevation = 5;
        public final static int CardView_cardPreventCornerOverlap = 6;
        public final static int CardView_cardUseCompatPadding = 7;
        public final static int CardView_contentPadding = 8;
        public final static int CardView_contentPaddingBottom = 9;
        public final static int CardView_contentPaddingLeft = 10;
        public final static int CardView_contentPaddingRight = 11;
        public final static int CardView_contentPaddingTop = 12;
        static {
            CardView = new int[] { 16843071, 16843072, 2130968704, 2130968705, 2130968706, 2130968708, 2130968709, 2130968710, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792 };
        }
        private styleable() {}
    }
}
