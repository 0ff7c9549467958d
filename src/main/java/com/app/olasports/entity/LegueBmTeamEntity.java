package com.app.olasports.entity;

import java.io.Serializable;

public class LegueBmTeamEntity implements Serializable {

}
