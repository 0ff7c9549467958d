package com.app.olasports.entity;

/**
 * 比赛详情里的一名球员（名字、头像），字段同 BmEntity
 */
public class MatchGetBmEntity extends BmEntity {
}
