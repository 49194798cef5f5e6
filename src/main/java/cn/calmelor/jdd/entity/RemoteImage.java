package cn.calmelor.jdd.entity;

/**
 * 标记 ImageView 上的图片已换成本地新图、正在上传。
 */
public class RemoteImage {
}
