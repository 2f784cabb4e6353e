/*
 * Holds the fixed numbers of the CAN protocol as public constants; the class has no state and no
 * methods. The int constants are CAN identifiers in three groups (master, master-to-slave and
 * slave), where each device kind keeps the same low digit in every group. The byte constants are
 * command codes, plus the state values for the aroma, ozone and collagen commands.
 */
package pl.brivovia.va.canbus;

public class VACanBus {

	/**
	 * Identifiers are int rather than byte because the slave and master-to-slave values are above
	 * 0xFF and cannot fit in one byte.
	 */
	public static final int HL_ID11_CAN_AD1_CAPSULE_TREADMILL_X_MASTER = 0xA4;
	public static final int HL_ID11_CAN_AD1_CAPSULE_TREADMILL_MASTER = 0xA1;
	public static final int HL_ID11_CAN_AD1_CAPSULE_STEPPER_MASTER = 0xA3;
	public static final int HL_ID11_CAN_AD1_CAPSULE_BIKE_MASTER = 0xA2;
	
	public static final int HL_ID11_CAN_AD1_CAPSULE_TREADMILL_X_MASTER2SLAVE1 = 0x124;
	public static final int HL_ID11_CAN_AD1_CAPSULE_TREADMILL_MASTER2SLAVE1 = 0x121;
	public static final int HL_ID11_CAN_AD1_CAPSULE_STEPPER_MASTER2SLAVE1 = 0x123;
	public static final int HL_ID11_CAN_AD1_CAPSULE_BIKE_MASTER2SLAVE1 = 0x122;
	
	public static final int HL_ID11_CAN_AD1_CAPSULE_TREADMILL_X_SLAVE1 = 0x1A4;
	public static final int HL_ID11_CAN_AD1_CAPSULE_TREADMILL_SLAVE1 = 0x1A1;
	public static final int HL_ID11_CAN_AD1_CAPSULE_STEPPER_SLAVE1 = 0x1A3;
	public static final int HL_ID11_CAN_AD1_CAPSULE_BIKE_SLAVE1 = 0x1A2;
	
	public static final int HL_ID11_CAN_AD1_TREADMILL_MASTER = 0xA0;
	public static final int HL_ID11_CAN_AD1_TREADMILL_MASTER2SLAVE1 = 0x120;
	public static final int HL_ID11_CAN_AD1_TREADMILL_SLAVE1 = 0x1A0;
	
	public static final byte COM_ID11_CAN_BROADCAST_EMERGENCY_MSG = 0x07;
	
	/**
	 * The cast is needed because a hex literal above 0x7F is an int outside byte range; after the
	 * cast, 0xD6 is stored as the negative byte -42. Compare against other bytes, not against an
	 * unmasked int.
	 */
	public static final byte HL_GET_SPEED_SENSOR_KMH_FUN_CMD = (byte) 0xD6;
	public static final byte HL_GET_SPEED_ELIPTIC_SENSOR_KMH_MPH_FUN_CMD = (byte) 0xD5;
	public static final byte HL_GET_SPEED_SENSOR_MPH_FUN_CM = (byte) 0xD7;
	public static final byte HL_GET_SPEED_BIKE_SENSOR_KMH_FUN_CMD = (byte) 0xD8; 
	/**
	 * Alias with the same value as the get-command above, 0xD5, so send and get share one code.
	 */
	public static final byte HL_SEND_SPEED_ELIPTIC_SENSOR_KMH_MPH = (byte) HL_GET_SPEED_ELIPTIC_SENSOR_KMH_MPH_FUN_CMD;
	public static final byte HL_GET_SPEED_BIKE_SENSOR_MPH_FUN_CMD = (byte) 0xD9;
	public static final byte HL_GET_SPEED_BIKE_SENSOR_KMH_MPH_FUN_CMD = (byte) 0xD4;
	
	public static final byte HL_SET_HEATER_OFF_FUN_CMD = (byte) 0xBA;
	public static final byte HL_GET_SPEED_STEPPER_SENSOR_KMH_FUN_CMD = (byte) 0xDA;
	public static final byte HL_GET_SPEED_STEPPER_SENSOR_MPH_FUN_CMD = (byte) 0xDB;
	public static final byte HL_SET_SPEED_START_MPH_FUN_CMD = (byte) 0xC1;
	
	public static final byte SET_SPEED_QUICK_STOP_FUN_CMD = (byte) 0xC2;
	public static final byte HL_SET_LOAD_BIKE_OFF_FUN_CMD = (byte) 0xC9;
	public static final byte HL_SET_SPEED_SOFT_STOP_FUN_CMD = (byte) 0xC3;
	public static final byte HL_SET_SPEED_START_KMH_FUN_CMD = (byte) 0xC0;
	public static final byte HL_SET_LOAD_BIKE_VALUE_LEVEL_FUN_CMD = (byte) 0xCA;
	public static final byte HL_SET_INCLINE_ZERO_POS_FUN_CMD = (byte) 0xC8;
	public static final byte HL_SET_SPEED_VALUE_KMH_FUN_CMD = (byte) 0xC4;
	
	public static final byte HL_SET_SPEED_VALUE_MPH_FUN_CMD = (byte) 0xC5;
	public static final byte HL_SET_INCLINE_VALUE_LEVEL_FUN_CMD = (byte) 0xC6;
	public static final byte HL_SET_LOAD_STEPPER_OFF_FUN_CM = (byte) 0xCC;
	public static final byte HL_SET_LOAD_STEPPER_VALUE_LEVEL_FUN_CMD = (byte) 0xCD;
	public static final byte HL_SET_VACUUM_OFF_FUN_CMD = (byte) 0xB1;
	public static final byte HL_SET_VACUUM_CONST_CONTROL_PERCENT_230V_50HZ_FUN_CMD = (byte) 0xB3;
	public static final byte HL_SET_VACUUM_CONST_CONTROL_PERCENT_110V_60HZ_FUN_CMD = (byte) 0xB5;

	/**
	 * These command bytes equal the capsule master identifiers 0xA1 to 0xA3 numerically, but they
	 * are bytes and the identifiers are ints, so they only compare equal after a widening
	 * conversion.
	 */
	public static final byte HL_SET_AROMA_RAC_FUN_CMD = (byte) 0xA1;
	public static final byte HL_SET_OZONE_RAC_FUN_CMD = (byte) 0xA2;
	public static final byte HL_SET_COLLAGEN_RDC_FUN_CMD = (byte) 0xA3;

	/**
	 * The aroma, ozone and collagen state sets use the same three values, 0, 1 and 2, so a value
	 * alone does not tell which command it belongs to.
	 */
	public static final byte HL_SET_AROMA_OFF = 0x00;
	public static final byte HL_SET_AROMA_ON = 0x01;
	public static final byte HL_SET_AROMA_CYCLIC = 0x02;

	public static final byte HL_SET_OZONE_OFF = 0x00;
	public static final byte HL_SET_OZONE_ON = 0x01;
	public static final byte HL_SET_OZONE_CYCLIC = 0x02;

	public static final byte HL_SET_COLLAGEN_OFF = 0x00;
	public static final byte HL_SET_COLLAGEN_ON = 0x01;
	public static final byte HL_SET_COLLAGEN_CYCLIC = 0x02;

	public static final byte HL_SET_HEATER_SENS_CONTROL_degC_FUN_CMD = (byte) 0xBB;
	public static final byte HL_SET_HEATER_SENS_CONTROL_degF_FUN_CMD = (byte) 0xBC;
	public static final byte HL_HARDWARE_OFF_FUN_CMD = (byte) 0x41;
	
	public static final byte HL_SYNCHRO_FUN_CMD = 0x40; 
	/**
	 * As a byte this is -1, so it only matches received bytes that are compared as bytes, such as
	 * the result of VACanBusReceive.getCmd.
	 */
	public static final byte EMERGENCY_PRESSED_CMD = (byte) 0xFF;
	
	/**
	 * Alias with the same value as the bike km/h-mph get-command, 0xD4.
	 */
	public static final byte HL_SEND_SPEED_BIKE_SENSOR_KMH_MPH = (byte) HL_GET_SPEED_BIKE_SENSOR_KMH_MPH_FUN_CMD;

	
}
