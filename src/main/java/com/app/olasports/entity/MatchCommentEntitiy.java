package com.app.olasports.entity;

import java.io.Serializable;

public class MatchCommentEntitiy implements Serializable {

}
