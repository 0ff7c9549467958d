package com.app.olasports.entity;

import java.io.Serializable;

public class MatchGoalEntity implements Serializable {

}
