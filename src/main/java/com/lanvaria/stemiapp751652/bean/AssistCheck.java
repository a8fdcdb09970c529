package com.lanvaria.stemiapp751652.bean;

// Auxiliary-check batches of a patient; the reply has the same shape as VitalSigns.
public class AssistCheck extends VitalSigns {
}
