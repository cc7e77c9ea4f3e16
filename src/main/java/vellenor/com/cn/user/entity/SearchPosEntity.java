/*
 * Pairs a category name with its list of job-sort entries; the list reference is stored as given,
 * so later changes to it show through getList.
 */
package vellenor.com.cn.user.entity;

import java.util.List;

/**
 * A category with its job sorts.
 */
public class SearchPosEntity {
    private String name;
    private List<PostEntity> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PostEntity> getList() {
        return list;
    }

    public void setList(List<PostEntity> list) {
        this.list = list;
    }
}
