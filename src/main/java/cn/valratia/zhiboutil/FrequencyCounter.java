package cn.valratia.zhiboutil;

import java.util.HashMap;
import java.util.Map;

public class FrequencyCounter {

    private Map<CounterKey, CounterEntry> counters = new HashMap<CounterKey, CounterEntry>();

    /**
     * 一秒秒管理器
     * @param type 事件类型
     * @param id1 事件id1
     * @param id2 事件id2
     * @param value 事件值
     * @return 累加后的结果 时间超过30s 清空上次
     */
    public int countAndGet(int type, long id1, long id2, int value) {
        long timestamp = System.currentTimeMillis() / 1000;
        CounterKey key = new CounterKey(type, id1, id2);
        CounterEntry entry = null;
        if (counters.containsKey(key)) {
            entry = counters.get(key);
            if (timestamp - entry.getTimestamp() < 30) {
                value = entry.addValue(value);
            } else {
                value = entry.setValue(value);
            }
            entry.setTimestamp(timestamp);
        } else {
            entry = new CounterEntry(value, timestamp);
        }
        counters.put(key, entry);
        return value;
    }

    public void clear(){
        if(counters != null) counters.clear();
    }

    public static class CounterKey {
        int type;
        long firstId;
        long secondId;

        public CounterKey(int type, long firstId, long secondId) {
            this.type = type;
            this.firstId = firstId;
            this.secondId = secondId;
        }

        @Override
        public boolean equals(Object o) {
            CounterKey ck = (CounterKey)o;
            return (ck.type == this.type) && (ck.firstId == this.firstId) && (ck.secondId == this.secondId);
        }

        @Override
        public int hashCode() {
            return (int)(type + firstId);
        }
    }

    public static class CounterEntry {
        int value;
        long timestamp;

        public CounterEntry(int value, long timestamp) {
            super();
            this.value = value;
            this.timestamp = timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getValue() {
            return value;
        }

        public int setValue(int value) {
            this.value = value;
            return getValue();
        }

        public int addValue(int i) {
            value += i;
            return getValue();
        }
    }
}
