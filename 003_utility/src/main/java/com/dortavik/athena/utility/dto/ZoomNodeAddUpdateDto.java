package com.dortavik.athena.utility.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Unknown JSON properties are ignored on read, so extra payload fields don't fail parsing; absent
 * ones leave their field null, including isActive.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString
public class ZoomNodeAddUpdateDto {

  private String code; // code of the node
  private String city;
  private Double latitude; // gps lat of node center
  private Double longitude; // gps long of node center
  private Boolean isActive;

}
