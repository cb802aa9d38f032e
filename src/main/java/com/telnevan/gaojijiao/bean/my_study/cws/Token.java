/*
 * Holds a user id and one storage token entry per storage domain.
 */
package com.telnevan.gaojijiao.bean.my_study.cws;

import com.telnevan.gaojijiao.base.BaseBean;

import java.util.List;

public class Token extends BaseBean {

    /**
     * uid : 15157744
     * token : [{"id":338378,"uid":15157744,"base":"<BASE_KEY>","dur":"<REFRESH_KEY>","domain":"https://storage-a.example/","token":"<TOKEN>"},{"id":338379,"uid":15157744,"base":"<BASE_KEY>","dur":"<REFRESH_KEY>","domain":"http://storage-b.example/","token":"<TOKEN>"}]
     */



    public int uid;
    /**
     * The sample has two entries, one per domain. The JSON id and uid inside each entry have no
     * field in TokenBean.
     */
    public List<TokenBean> token;

    /**
     * A static nested class holding a key, a refresh value, a domain ending in "/" and a token.
     */
    public static class TokenBean {
        /**
         * id : 338378
         * uid : 15157744
         * base : <BASE_KEY>                    key
         * dur : <REFRESH_KEY>                   刷新用
         * domain : https://storage-a.example/
         * token : <TOKEN>
         */


        public String base;
        public String dur;
        public String domain;
        public String token;
    }
}
