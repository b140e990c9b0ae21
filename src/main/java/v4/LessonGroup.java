package v4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listening (type 1) or reading (type 2) content that follows a lesson.
 */
public class LessonGroup {
    public static HashMap<String, List<LessonGroup>> groupsById = new HashMap<>();

    public String id;
    public String categoryId;
    public int type;
    public String title = "";
    public List<String> tests = new ArrayList<>();
}
