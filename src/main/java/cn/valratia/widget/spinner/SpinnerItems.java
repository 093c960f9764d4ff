package cn.valratia.widget.spinner;

/** The items the spinners list; the spinner shows each item's text. */
public class SpinnerItems {

    /** A room theme the anchor can pick when going live. */
    public static class ThemeItem {
        private String theme;

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        @Override
        public String toString() {
            return theme;
        }
    }
}
