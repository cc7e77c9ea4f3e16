/*
 * Holds one shared copy of the job seeker's profile and the job-sort lists, reached through
 * getInstance and read or written directly through public fields.
 */
package vellenor.com.cn.user.entity;

import java.util.ArrayList;

/**
 * The signed-in job seeker's data and the category tree, shared by the screens.
 */
public class UserConfig {
    private static UserConfig instance;
    /**
     * These strings start null, unlike the lists below, which start empty and can be added to
     * without a null check.
     */
    public String name, sex, sexId, weixin, headPic, highLightDes;
    public String wish_position, wish_position_id, wish_position2, wish_position2_id, wish_position3, wish_position3_id;
    public ArrayList<PostEntity> rootList = new ArrayList<PostEntity>();
    public ArrayList<PostEntity> fatherList = new ArrayList<PostEntity>();
    public ArrayList<PostEntity> postList = new ArrayList<PostEntity>();

    public static synchronized UserConfig getInstance() {
        if (instance == null) {
            instance = new UserConfig();
        }
        return instance;
    }
}
