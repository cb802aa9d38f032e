// Stand-in for the outside courseware player's chapter request, filled from the server's cws_param.
package com.edu.hxdd_player.bean.parameters;

import java.io.Serializable;

public class GetChapter implements Serializable {
    public String title;
}
