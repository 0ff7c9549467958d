package com.app.olasports.entity;

/**
 * 点赞的人：字段同附近球员（NearbyPlayerEntity）
 */
public class LikeEntity extends NearbyPlayerEntity {
}
