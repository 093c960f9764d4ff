package com.brirovio.sina.libcommon.info;

import java.util.List;

/** The texts of the 500-times award broadcasts, by language and country. */
public class GiftAwardBeans {
    private final List<GiftAwardBean> giftAwardBeans;

    public GiftAwardBeans(List<GiftAwardBean> giftAwardBeans) {
        this.giftAwardBeans = giftAwardBeans;
    }

    public List<GiftAwardBean> getGiftAwardBeans() {
        return giftAwardBeans;
    }

    public static class GiftAwardBean {
        private String language_code;
        private String county;
        private List<SpeakerBean> speaker;

        public String getLanguage_code() {
            return language_code == null ? "" : language_code;
        }

        public String getCounty() {
            return county == null ? "" : county;
        }

        public List<SpeakerBean> getSpeaker() {
            return speaker == null ? java.util.Collections.<SpeakerBean>emptyList() : speaker;
        }

        public static class SpeakerBean {
            private int id;
            private String content;

            public int getId() {
                return id;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
