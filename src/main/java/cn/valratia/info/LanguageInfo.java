package cn.valratia.info;

/** One language of the language list: its title and whether it is the chosen one. */
public class LanguageInfo {
    private String title;
    private boolean select;

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return select;
    }
}
