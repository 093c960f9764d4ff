// Stand-in for IndexableRecyclerView (me.yokeyword:indexablerecyclerview, not served): an entity
// listed under the index letter of its fieldIndexBy.
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
