package com.teltavia.nanan.dataclass;

public class SendShootInfoSaveDataClass extends DataClass{
}
