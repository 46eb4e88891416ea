package com.dramevio.drawmajor.entity;

import java.util.List;

/**
 * The drawing models that the server offers, kept as JSON under "Modedentity": large models
 * (shown after the six built-in ones) and small LoRA models.
 */
public class Modeentity {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<BigModelDataBean> bigModelData;
        private List<SmallModelDataBean> smallModelData;

        public List<BigModelDataBean> getBigModelData() {
            return bigModelData;
        }

        public List<SmallModelDataBean> getSmallModelData() {
            return smallModelData;
        }

        /** A large model: icon URL, shown name and the name sent as "model". */
        public static class BigModelDataBean {
            private String icon;
            private String customerName;
            private String apiName;

            public String getIcon() {
                return icon;
            }

            public String getCustomerName() {
                return customerName;
            }

            public String getApiName() {
                return apiName;
            }
        }

        /** A small (LoRA) model: icon URL, shown name, the name sent and its trigger words. */
        public static class SmallModelDataBean {
            private String icon;
            private String customerName;
            private String apiName;
            private String lora_trigger_words;

            public String getIcon() {
                return icon;
            }

            public String getCustomerName() {
                return customerName;
            }

            public String getApiName() {
                return apiName;
            }

            public String getLora_trigger_words() {
                return lora_trigger_words;
            }
        }
    }
}
