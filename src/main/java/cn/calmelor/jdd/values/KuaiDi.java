/*
 * Two parallel arrays of seven entries: the name at index i belongs to the id at index i, so both
 * must change together.
 */
package cn.calmelor.jdd.values;

public interface KuaiDi  {
    String COMPRESS_COMPANY[]=new String[]{"申通","圆通","中通","汇通","韵达", "宅急送", "天天"};
    String[] COMPRESS_COMPANY_ID = new String[]{"shentong","yuantong","zhongtong","huitongkuaidi","yunda","zhaijisong",
            "tiantian"};
}
